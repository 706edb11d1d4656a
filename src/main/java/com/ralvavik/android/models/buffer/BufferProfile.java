/*
 * Models a Buffer profile, filled either by Gson from JSON or by parsing a stored setting string.
 * settingFromList writes profiles as a JSON array of objects keyed |u|, |s|, |a| and |i|.
 * fromSettingString strips that punctuation and rebuilds the profiles, and getProfileIds keeps
 * only their ids.
 */
package com.ralvavik.android.models.buffer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.MessageBuilder;

public class BufferProfile {
    /**
     * The JSON key "default" is a Java reserved word, so it is mapped onto this field.
     */
    @Expose
    @SerializedName("default")
    public boolean defaultStatus;
    public String service;
    public String id;
    public String platform;
    @Expose
    @SerializedName("formatted_username")
    public String username;
    /**
     * Boxed so it stays null until the "a" key has been parsed.
     */
    public Boolean active;

    /**
     * Parses a stored setting string of "|key|:|value|" pairs back into profiles.
     */
    public static List<BufferProfile> fromSettingString(String settingString) {
        List<BufferProfile> bufferProfiles = new ArrayList<BufferProfile>();
        // Brackets, braces and pipes are removed and the rest is split on runs of commas, so
        // '[{"|u|":"|bob|"}]' yields "u":"bob". Values must therefore be non-empty and free of
        // these characters, colons and quotes.
        String[] out = settingString.replace("[", "").replace("{", "").replace("}", "").replace("]", "").replace("|", "").split("[,]+");
        BufferProfile bufferProfile = new BufferProfile();
        for (String property : out) {
            // Removing the quotes and splitting on colons turns "u":"bob" into [u, bob]; keys
            // other than u, s, a and i are ignored.
            String[] data = property.replace("'", "").replace("\"", "").split("[:]+");
            if (data[0].equals("u")) {
                bufferProfile.setUsername(data[1]);
            } else if (data[0].equals("s")) {
                bufferProfile.setPlatform(data[1]);
            } else if (data[0].equals("a")) {
                bufferProfile.setActive(Boolean.valueOf(data[1]));
            } else if (data[0].equals("i")) {
                bufferProfile.setId(data[1]);
            }
            // a profile is complete once all four keys have been read
            if (bufferProfile.getUsername() != null && bufferProfile.getPlatform() != null && bufferProfile.isActive() != null && bufferProfile.getId() != null) {
                // Keys may arrive in any order because the writer fills a HashMap; a trailing
                // profile that lacks any key is dropped.
                bufferProfiles.add(bufferProfile);
                bufferProfile = new BufferProfile();
            }
        }
        return bufferProfiles;
    }

    /**
     * Ids come out in parse order, and the array is empty when no complete profile parses.
     */
    public static String[] getProfileIds(String profilePref) {
        List<BufferProfile> bufferProfiles = BufferProfile.fromSettingString(profilePref);
        String[] profileIds = new String[bufferProfiles.size()];
        for (int i = 0; i < profileIds.length; i++) {
            profileIds[i] = bufferProfiles.get(i).getId();
        }
        return profileIds;
    }

    /**
     * Each value is passed through MessageBuilder between "|" pieces, which fromSettingString
     * strips again.
     */
    public static String settingFromList(List<BufferProfile> profiles) {
        JSONArray array = new JSONArray();
        for (BufferProfile prof : profiles) {
            Map<String, String> data = new HashMap<String, String>();
            if (prof.getUsername() != null) {
                data.put("|u|", MessageBuilder.start("|").append(prof.getUsername()).append("|").toString());
            }
            // Service wins over platform and is read back as platform; with neither set, the
            // profile can't complete when reparsed.
            if (prof.getService() != null) {
                data.put("|s|", MessageBuilder.start("|").append(prof.getService()).append("|").toString());
            } else if (prof.getPlatform() != null) {
                data.put("|s|", MessageBuilder.start("|").append(prof.getPlatform()).append("|").toString());
            }

            if (prof.isActive() != null) {
                data.put("|a|", MessageBuilder.start("|").append(prof.isActive().toString()).append("|").toString());
            } else {
                data.put("|a|", "|true|");
            }

            data.put("|i|", MessageBuilder.start("|").append(prof.getId()).append("|").toString());
            array.put(new JSONObject(data));
        }
        return array.toString();
    }

    public String getId() {
        return this.id;
    }

    public String getPlatform() {
        return this.platform;
    }

    public String getService() {
        return this.service;
    }

    public String getUsername() {
        return this.username;
    }

    public Boolean isActive() {
        return this.active;
    }

    public boolean isDefault() {
        return this.defaultStatus;
    }

    public void setActive(boolean flag) {
        this.active = flag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
