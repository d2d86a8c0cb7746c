/*
 * Builds a remote description from JSON, holding the device fields and a list of RemoteButton
 * objects. parseBytes makes a string, and parseJson clears the buttons and builds a JSONObject.
 * parseData then fills the fields, the optional key and sequence data, and each button with its
 * codes sorted by sub id. findButton searches the buttons afterwards, and isValid checks the
 * optional data.
 */
package net.alvotec;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteData {
    public int type;
    public ArrayList<RemoteButton> buttons;
    public String brand = " ";
    public String brandChinese = " ";
    public String model = " ";
    public int frequency = 38000;
    public byte[] formatBytes = null;
    public int mKeySequence = 0;
    public byte[] keyBytes = null;
    /**
     * sequences holds the raw "sequence" value. sequenceStrings gets its gunzipped text, or keeps
     * a null element when HexUtils.decompressInto leaves it alone.
     */
    public String[] sequences = null;
    public String[] sequenceStrings = null;

    public RemoteData() {
        type = 0;
        buttons = new ArrayList();
    }

    public int getType() {
        return type;
    }

    /**
     * Ids of 2 and above match on the id alone; lower ids must match the name too. Returns the
     * first match, or null.
     */
    public RemoteButton findButton(int buttonId, String name) {
        if (buttons == null) return null;
        for (int i = 0; i < buttons.size(); i++) {
            if (buttonId >= 2) {
                if (buttons.get(i).getButtonId() == buttonId) {
                    return buttons.get(i);
                }
            } else {
                if (buttons.get(i).getButtonId() == buttonId) {
                    if (buttons.get(i).getName() != null && buttons.get(i).getName().equals(name)) {
                        return buttons.get(i);
                    }
                }
            }
        }
        return null;
    }

    public boolean parseData(JSONObject json) {
        // Falls back to the top-level object when there is no "DATA" wrapper
        JSONObject jsonObject = json;
        try {
            jsonObject = json.getJSONObject("DATA");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            // Each get call throws on a missing key, so desc, signal and protocal are read only to
            // require them. A missing required field returns false and keeps whatever was already
            // set.
            type = jsonObject.getInt("type");
            brand = jsonObject.getString("brand");
            brandChinese = jsonObject.getString("brand_chn");
            model = jsonObject.getString("model");
            jsonObject.getString("desc");
            jsonObject.getInt("signal");
            frequency = jsonObject.getInt("freq");
            jsonObject.getInt("protocal");
            // The first missing key in this block is logged; fields read before it keep their new
            // values and later ones keep their old ones.
            try {
                String value = jsonObject.getString("format_string");
                formatBytes = CommandCodec.hexToBytes(value);
                mKeySequence = jsonObject.getInt("m_key_squency");
                value = jsonObject.getString("");
                keyBytes = CommandCodec.hexToBytes(value);
                jsonObject.getString("matchs");
                value = jsonObject.getString("sequence");
                sequences = new String[]{value};
                sequenceStrings = new String[1];
                HexUtils.decompressInto(sequences, sequenceStrings);
            } catch (Exception e1) {
                Log.d("", "ButtonData:" + e1.toString());
            }

            // Buttons and codes arrive as JSON arrays inside strings, so each string is parsed
            // again. A code's "code" value is a comma-separated list of decimal bytes.
            String btnsStr = jsonObject.getString("buttons");
            JSONArray btns = new JSONArray(btnsStr);
            for (int i = 0; i < btns.length(); i++) {
                JSONObject btnJSON = (JSONObject) btns.opt(i);
                RemoteButton btn = new RemoteButton();
                btn.setButtonId(btnJSON.getInt(""));
                btn.setName(btnJSON.getString("name"));
                String codesStr = btnJSON.getString("codes");
                JSONArray codes = new JSONArray(codesStr);
                for (int j = 0; j < codes.length(); j++) {
                    JSONObject codeJSON = (JSONObject) codes.opt(j);
                    RemoteButton.Code code = btn.new Code();
                    code.subId = codeJSON.getInt("sub_bt_id");
                    code.label = codeJSON.getString("name");
                    code.raw = parseCsvBytes(codeJSON.getString("code"));
                    btn.addCode(code);
                }
                // Sort the codes by sub id
                RemoteButton.Code temp = btn.new Code();
                ArrayList<RemoteButton.Code> subcodes = btn.getCodes();
                // Exchange sort by ascending subId that swaps the Code objects' contents, copying
                // the raw arrays, rather than reordering the list. temp holds the values during a
                // swap.
                for (int k = 0; k < subcodes.size() - 1; k++) {
                    for (int j = k + 1; j < subcodes.size(); j++) {
                        if (subcodes.get(k).subId > subcodes.get(j).subId) {
                            temp.raw = subcodes.get(k).raw.clone();
                            temp.subId = subcodes.get(k).subId;
                            temp.label = subcodes.get(k).label;
                            subcodes.get(k).raw = subcodes.get(j).raw.clone();
                            subcodes.get(k).subId = subcodes.get(j).subId;
                            subcodes.get(k).label = subcodes.get(j).label;
                            subcodes.get(j).raw = temp.raw.clone();
                            subcodes.get(j).subId = temp.subId;
                            subcodes.get(j).label = temp.label;
                        }
                    }
                }
                buttons.add(btn);
            }
            return true;
        } catch (Exception ex) {
            Log.d("", "buttondata:" + ex.toString());
        }

        return false;
    }

    public boolean parseBytes(byte[] bytes) {
        if (bytes == null) {
            return false;
        }

        // The bytes are decoded with the platform charset.
        return parseJson(new String[]{new String(bytes)});
    }

    public boolean parseJson(String[] bufs) {
        if (buttons == null) {
            return false;
        }

        // The list is cleared first, so a failed parse leaves only the buttons added before the
        // failure.
        buttons.clear();

        try {
            JSONObject json = new JSONObject(bufs[0]);
            return parseData(json);

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each part is parsed as a decimal int and narrowed to a byte, so "255" and "-1" both give
     * 0xff. Any part that does not parse is logged and makes the result null.
     */
    public byte[] parseCsvBytes(String csv) {
        String[] parts = csv.split(",");
        if (parts == null) return null;
        byte[] bytes = new byte[parts.length];
        try {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (Integer.parseInt(parts[i]));
            }
        } catch (Exception e) {
            Log.d("vz:buttondata", bytes.length + e.toString());
            return null;
        }
        return bytes;
    }

    public String getBrand() {
        return brand;
    }

    public String getBrandChinese() {
        return brandChinese;
    }

    public String getModel() {
        return model;
    }

    public int getFrequency() {
        return frequency;
    }

    public ArrayList<RemoteButton> getButtons() {
        return buttons;
    }

    public byte[] getFormatBytes() {
        return formatBytes;
    }

    public int getMKeySequence() {
        return mKeySequence;
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }

    public boolean isValid() {
        // Requires the whole optional block to have been read and m_key_squency to be one of the
        // three accepted values.
        if (formatBytes == null || keyBytes == null || sequenceStrings == null) return false;
        if (mKeySequence == 14 || mKeySequence == 3000 || mKeySequence == 15000) return true;
        return false;
    }
}
