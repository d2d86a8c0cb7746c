package app.protocol;

import android.content.Context;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 *  Udp protocol to talk with device in udp packets
 */

public class UdpProtocol {
	/** customized tag */
	public String tag = "SampleUdpProtocol";

	/** socket */
	public DatagramSocket socket = null;
	/** remote port */
	public int remotePort = 9500;
	/** remote ip */
	public String remoteAddress = "255.255.255.255";

	/** receive buffer */
	public byte[] receiveBuffer = new byte[1024];

	/** packet used by receiving */
	public DatagramPacket packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);

	/** sequence number */
	public short sequence = 0;

	/** The length of received packet from {@link #receive()} method */
	public int receivedLength = 0;

	/** device key */
	public byte[] deviceKey = null;
	
	/** acknowledged flag */
	public boolean ackReceived = false;
	
	/** chunk sending flag */
	public boolean chunkSending = false;

	/** frame sending flag */
	public boolean frameSending = false;

	/**
	 * Constructor
	 */
	public UdpProtocol(Context ctx) {
		context = ctx;
		frameBuffer = new FrameBuffer(context);
		deviceKey = SlaveProtocol.getUid().clone();
	}

	/**
	 * Prepare a packet for sending
	 * @param packet a buffer to write header data into
	 * @param frameSize length of the data following this header
	 * @param frameType [in] packet type
	 * @param targetKey [in] The 12 bytes target key (device key of the destination device)
	 * @return the offset of the frame header, the header takes 40 bytes
	 */
	public final int writeHeader(byte[] packet, int frameSize, byte frameType, byte[] targetKey) {
		final byte[] head = {'S','E','R',':','>','<'};
		/** write position */
		int pos = 0;

		/** write header */
		System.arraycopy(head, 0, packet, 0, head.length);
		pos += head.length;

		/** write frame size */
		packet[pos] = (byte)(frameSize & 0xFF);
		pos++;
		packet[pos] = (byte)(frameSize>>8);
		pos++;

		/** write device key of this app */
		System.arraycopy(deviceKey, 0, packet, pos, 12);
		pos += 12;

		/** write device key of the target */
		System.arraycopy(targetKey, 0, packet, pos, 12);
		pos += 12;

		/** write packet type */
		packet[pos] = 0x02;
		pos ++;
		packet[pos] = frameType;
		/** remaining header bytes are left zero */
		return 40;
	}

	/**
	 * Write the 22 bytes frame header
	 * @return the position of the checksum field
	 */
	public final int writeFrameHeader(byte[] packet, int pos, short sequence, int frameSize, int totalSize, int frameIndex) {
		final byte[] head = {'U','D','P',':','>','<'};
		/** write header */
		System.arraycopy(head, 0, packet, pos, head.length);
		pos += head.length;

		/** write sequence */
		packet[pos] = (byte)(sequence & 0xFF);
		pos++;
		packet[pos] = (byte)(sequence>>8);
		pos++;

		/** write datalen */
		packet[pos] = (byte)(frameSize & 0xFF);
		pos++;
		packet[pos] = (byte)(frameSize >> 8);
		pos++;
		/** write frame length*/
		packet[pos] = (byte)(totalSize & 0xFF);
		pos++;
		packet[pos] = (byte)(totalSize >> 8);
		pos++;
		packet[pos] = (byte)(totalSize >> 16);
		pos++;
		packet[pos] = (byte)(totalSize >> 24);
		pos++;
		/** checksum field, filled in by the caller */
		int checksumPos = pos;
		packet[pos] = 0;
		pos++;
		packet[pos] = 0;
		pos++;
		/** write index offset*/
		packet[pos] = (byte)(frameIndex & 0xFF);
		pos++;
		packet[pos] = (byte)(frameIndex >> 8);
		pos++;
		/** fixed trailing header bytes */
		packet[pos] = (byte)0x8C;
		pos++;
		packet[pos] = 1;
		pos++;
		packet[pos] = 0;
		pos++;
		packet[pos] = 0;
		return checksumPos;
	}

	public final int writeDefaultFrameHeader(byte[] packet, short sequence, int frameSize, int totalSize, int frameIndex) {
		return writeFrameHeader(packet, 0, sequence, frameSize, totalSize, frameIndex);
	}

	/**
	 * Compute the inverted sum of little-endian 16-bit words of a byte range
	 * @param bytes packet bytes
	 * @param offset start of the range
	 * @param len The length of the range
	 * @return the checksum
	 */
	public final short checksum(byte[] bytes, int offset, int len) {
		long sum = 0;
		/** counter */
		int i;

		/** calculate32 checksum of packet bytes */
		for (i = 0; i < len -1; i+=2) {
			int t = (0xff&bytes[i+offset]) + ((0xff&bytes[i+1+offset])<<8);
			sum += t;

		}
		if (len%2 !=0 ) {
			sum+=(0xff&bytes[len-1+offset]);
		}
		sum = ~sum;
		return (short)sum;
	}

	/**
	 * Compute the checksum from the start of a packet
	 * @param bytes packet bytes
	 * @param len The length of the range
	 * @return the checksum
	 */
	public final short checksum(byte[] bytes, int len) {
		return checksum(bytes,0, len);
	}
	
	/**
	 * Set target for sending/message/notifications
	 * @param socket the socket to send data
	 * @param remoteAddress the remote device IP address
	 * @param localPort not used
	 * @param remotePort the remote device port
	 */
	public void setTarget(DatagramSocket socket, String remoteAddress, int localPort, int remotePort) {
		/** save remote address */
		this.remoteAddress = remoteAddress;
		/** save remote port */
		this.remotePort = remotePort;
		/** allocate a socket to talk on */
		this.socket = socket;
	}

	/**
	 * Send chunks with a limited number of retry
	 * @param buffer packet to send
	 * @return true (acknowledge received)/false(timeout)
	 */
	public boolean sendReliable(final byte[] buffer) {
		return sendChunksRetry(buffer, 3);
	}

	public boolean sendFrames(final byte[] buffer, byte typeInfo, byte[] did) {
		return sendFramesRetry(buffer, typeInfo, did,0);
	}

	/**
	 * Send frames with a limited number of retry
	 * @param buffer packet to send
	 * @param retry times after failure, 0 sends all frames three times without waiting
	 * @return true (acknowledge received)/false(timeout)
	 */
	public boolean sendFramesRetry(final byte[] buffer, byte type, byte[] id, int retry) {
		/** chunks formed according to the buffer */
		byte[][] frames = null;
		/** counter */
		int i;
		/** wait counter */
		int wait;

		if (frameSending) {
			return false;
		}

		if (null == socket) {
			return false;
		}

		if (null == id) {
			return false;
		}

		/** no data to send */
		if (null == buffer)
			return false;

		/** empty buffer length invalid */
		if (buffer.length <= 0)
			return false;

		frameSending = true;
		/** build chunks from buffer */
		frames = buildFrames(buffer, type, id);

		ackReceived = false;
		
		if (retry != 0) {
			while (retry-- > 0 && !ackReceived) {
				for (i = 0; i < frames.length; i++) {
					/** send chunks */
					sendPacket(frames[i]);
				}

				/** wait acknowledge */
				wait = 5;
				ackReceived = false;
				while (wait-- > 0 && !ackReceived) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			/** send all frames three times */
			for (int round = 0; round < 3; round++) {
				for (i = 0; i < frames.length; i++) {
					sendPacket(frames[i]);
				}
			}
		}
		frameSending = false;
		return ackReceived;
	}
	/**
	 * Send chunks with a limited number of retry
	 * @param buffer packet to send
	 * @param retry times after failure, 0 sends all chunks once without waiting
	 * @return true (acknowledge received)/false(timeout)
	 */
	public boolean sendChunksRetry(final byte[] buffer, int retry) {
		/** chunks formed according to the buffer */
		byte[][] chunks = null;
		/** counter */
		int i;
		/** wait counter */
		int wait;

		if (chunkSending) {
			return false;
		}
		
		if (null == socket) {
			return false;
		}
		/** no data to send */
		if (null == buffer)
			return false;

		/** empty buffer length invalid */
		if (buffer.length <= 0)
			return false;
		
		chunkSending = true;
		/** build chunks from buffer */
		chunks = buildChunks(buffer);

		ackReceived = false;
		
		if (retry != 0) {
			while (retry-- > 0 && !ackReceived) {
				for (i = 0; i < chunks.length; i++) {
					/** send chunks */
					sendPacket(chunks[i]);
				}

				/** wait acknowledge */
				wait = 10;
				ackReceived = false;
				while (wait-- > 0 && !ackReceived) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			for (i = 0; i < chunks.length; i++) {
				sendPacket(chunks[i]);
			}
		}
		chunkSending = false;
		return ackReceived;
	}

	/**
	 * Receive one packet from the socket and add it to the frame buffer
	 * @return the completed frame, or null
	 */
	public byte[] receive() {
		if (null == socket) {
			return null;
		}
		
		/** try to receive packet */
		try {
			/** create a new packet */
			packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
			
			/** required to receive */
			socket.setSoTimeout(0);
			/** receive data from socket */
			socket.receive(packet);
			/** get packet length */
			receivedLength = packet.getLength();

			if (receivedLength < 0) {
				return null;
			}

			UdpPacket frame = new UdpPacket();
			if (frame.parseFrame(receiveBuffer,receivedLength)) {
				int rd = frameBuffer.append(frame);
				if (-1!=rd) {
					if (frameBuffer.totalLengths[rd]==8&&frameBuffer.chunks[rd][0]=='r'&&frameBuffer.chunks[rd][1]=='e'&&frameBuffer.chunks[rd][2]=='p'&&frameBuffer.chunks[rd][3]=='l'&&frameBuffer.chunks[rd][4]=='y'&&frameBuffer.chunks[rd][5]==':') {
						int short_value = (short)((frameBuffer.chunks[rd][6]&0xff) + ((frameBuffer.chunks[rd][7]&0xff)<<8));
						if (short_value == sequence) {
							ackReceived = true;
						}
					}
					return frameBuffer.chunks[rd];
				}
			}

		} catch (Exception e) {
			Log.d(tag, e.toString());
		}
		return null;
	}
	
	/**
	 * Get the IP address of this recived packet
	 * @return the IP address of the sender
	 */
	public String getSenderAddress() {
		InetAddress address = packet.getAddress();
		String str = packet.getAddress().toString();
		String[] list = str.split("/");
		if (list.length == 1)
			return list[0];
		else if (list.length == 2)
			return list[1];
		else
			return "192.168.0.1";
	}

	/**
	 * Get UDP sender port
	 * @return sender port
	 */
	public int getSenderPort() {
		return packet.getPort();
	}

	/**
	 * Send one chunk out
	 * @param packet packet to send
	 */
	public final void sendPacket(byte[] packet) {
		/** data to send */
		if (null == packet)
			return;

		/** length 0 */
		if (packet.length <= 0)
			return;

		try {
			/** remote address */
			InetAddress serverAddr = InetAddress.getByName(remoteAddress);
			/** packet to send */
			DatagramPacket sendPacket = new DatagramPacket(packet, packet.length, serverAddr, remotePort);
			/** send packet */
			socket.send(sendPacket);
		} catch (Exception e) {
			Log.d(tag, e.toString());
			e.printStackTrace();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Build frames chunks out of this data bytes
	 * @param data bytes to send
	 * @return 2 dimension byte array composed of multiple fixed size chunks
	 */
	public final byte[][] buildFrames(byte[] data, byte frameType, byte[] targetKey) {
		/** how many chunks will be generated */
		int nCount = 0;
		/** residue after divided by size */
		int residue = 0;
		/** the list for output */
		byte[][] frames = null;
		/** counter and messageLength */
		int i, frameLen;

		/** how many chunks */
		nCount = data.length / 396;
		/** residue length */
		residue = data.length % 396;

		/** bytes and residue bytes in byte array */
		if (residue != 0)
			frames = new byte[nCount+1][458];
		else
			frames = new byte[nCount][458];
		
		int frame_len = 396;
		/** update sequence */
		sequence = (short)(int)(Math.random()*10000 + sequence + 1);
		
		/** copy to messageLength */
		for (i = 0; i < nCount; i++ ) {
			/** write header */
			int pos = writeHeader(frames[i], frame_len+22, frameType, targetKey);
			pos = writeFrameHeader(frames[i], pos, sequence, frame_len, data.length, i);
			//copy data
			System.arraycopy(data, i*frame_len, frames[i], 62, frame_len);
			//write checksum
			short checksum = checksum(frames[i], 40, frame_len+22);
			frames[i][pos] = (byte)(checksum&0xff);
			pos++;
			frames[i][pos] = (byte)(checksum>>8);
		}
		if (residue!=0) {
			frameLen = data.length-i*frame_len;
			int dataLen = frameLen + 22;
			frames[i] = new byte[frameLen+62];
			int pos = writeHeader(frames[i], dataLen, frameType, targetKey);
			pos = writeFrameHeader(frames[i], pos, sequence, frameLen, data.length, i);
			//copy data
			System.arraycopy(data, i*frame_len, frames[i], 62, frameLen);
			//write checksum
			short checksum = checksum(frames[i], 40, dataLen);
			frames[i][pos++] = (byte)(checksum&0xff);
			frames[i][pos++] = (byte)(checksum>>8);
		}

		/** return copied data */
		return frames;
	}
	/**
	 * Build chunks out of this data bytes
	 * @param data bytes to send
	 * @return 2 dimension byte array composed of multiple fixed size chunks
	 */
	public final byte[][] buildChunks(byte[] data) {
		/** how many chunks will be generated */
		int nCount = 0;
		/** residue after divided by size */
		int residue = 0;
		/** the list for output */
		byte[][] chunks = null;
		/** counter */
		int i;

		/** how many chunks */
		nCount = data.length / 396;
		/** residue length */
		residue = data.length % 396;

		/** bytes and residue bytes in byte array */
		if (residue != 0)
			chunks = new byte[nCount+1][418];
		else
			chunks = new byte[nCount][418];
		
		int frame_len = 396;
		/** update sequence */
		sequence = (short)(int)(Math.random()*10000 + sequence + 1);
		
		/** copy to messageLength */
		for (i = 0; i < nCount; i++ ) {
			/** write header */
			int pos = writeDefaultFrameHeader(chunks[i], sequence, frame_len, data.length, i);
			//copy data
			System.arraycopy(data, i*frame_len, chunks[i], 22, frame_len);
			//write checksum
			short checksum = checksum(chunks[i], 22+frame_len);
			chunks[i][pos] = (byte)(checksum&0xff);
			pos++;
			chunks[i][pos] = (byte)(checksum>>8);
		}
		if (residue!=0) {
			int dataLen = residue + 22;
			chunks[i] = new byte[dataLen];
			int pos = writeDefaultFrameHeader(chunks[i], sequence, residue, data.length, i);
			//copy data
			System.arraycopy(data, i*frame_len, chunks[i], 22, residue);
			//write checksum
			short checksum = checksum(chunks[i], dataLen);
			chunks[i][pos++] = (byte)(checksum&0xff);
			chunks[i][pos++] = (byte)(checksum>>8);
		}

		/** return copied data */
		return chunks;
	}

	public Context context;

	public FrameBuffer frameBuffer;

}
