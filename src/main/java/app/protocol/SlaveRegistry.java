/*
 * Keeps process-wide static lists of master and slave devices and merges incoming device reports
 * into them. update looks each report up among the masters first and refreshes that entry.
 * Otherwise, if its type passes the filter, it refreshes or appends an entry in the slave list,
 * restarting the entry's active time. masters must be set via setMasters before update,
 * findMasterById or getMasterList, because they iterate it directly.
 */
package app.protocol;

import com.dalronex.deviceInfo.Slave;

import java.util.ArrayList;

/**
 *  Slave registry
 */
public class SlaveRegistry {

	/** master List */
	public static ArrayList<Object> masters;
	
	/** slave list */
	public static ArrayList<Object> slaves = new ArrayList<>();
	
	/** filter */
	public static int[] filterTypes = {-1};

    /** Timeout for slave **/
	public static int activeTimeout = 30;

    public static Slave findById(ArrayList<Object> list, String id) {
		// Returns the first entry whose id equals the given one, or null.
		for (Slave slave : (ArrayList<Slave>) (ArrayList) list) {
			if (slave.getSlaveID().equals(id))
				return slave;
		}
		return null;
    }

	public static Slave findMasterById(byte[] mac) {
		for (Slave slave : (ArrayList<Slave>) (ArrayList) masters) {
			if (!slave.isMaster())
				continue;
			// The byte array becomes a string in the platform default charset before the
			// comparison.
			if (slave.getMasterID().equals(new String(mac)))
				return slave;
		}
		return null;
	}

	public static ArrayList<Object> getMasters() {
		return masters;
	}    
    
	public static void setMasters(ArrayList<Object> mstrs) {
		masters = mstrs;
	}
	
	public static void setFilterTypes(int[] filter) {
		filterTypes = filter;
		// Clearing drops slaves that were admitted under the previous filter.
		slaves.clear();
	}

	public static void update(Slave[] newSlaves, boolean remote) {
		Slave slave;
		for (Slave s : newSlaves) {
			slave = findById(masters, s.getSlaveID());
			if (null == slave) {
				if (containsType(s.getType())) {
					slave = findById(slaves, s.getSlaveID());
					if (null == slave) {
						// Stores a new object filled from the report, not the report itself.
						slave = new Slave();
						slave.set(s);
                        slave.setActiveTime(activeTimeout, remote);
						slaves.add(slave);
					} else {
						slave.set(s);
						slave.setActiveTime(activeTimeout, remote);
					}
				}
			} else {
				slave.set(s);
                slave.setActiveTime(activeTimeout, remote);
			}
		}
	}
	
	
	/**
	 * Exact match only: with the default {-1}, only type -1 passes.
	 */
	public static boolean containsType(int t) {
		for (int i = 0; i < filterTypes.length; i++) {
			if (filterTypes[i] == t)
				return true;
		}
		return false;
	}

	public static void resetFilterTypes() {
		filterTypes = new int[]{-1};
	}
	
	public static boolean hasFilterTypes() {
		// True when some entry is non-negative, so the default {-1} counts as no filter.
		for (int t : filterTypes) {
			if (t >= 0)
				return true;
		}
		return false;
	}

	public static ArrayList<Object> getMasterList() {
		ArrayList<Object> masters = new ArrayList<>();
		// Builds a new list holding only the entries flagged as master.
		for (Slave master : (ArrayList<Slave>) (ArrayList) SlaveRegistry.masters) {
			if (master.isMaster())
				masters.add(master);
		}
		return masters;
	}

	public static ArrayList<Object> getSlaves() {
		return slaves;
	}
}
