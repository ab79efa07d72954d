package com.taltavik.stub;

import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.os.CbpSysDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor's cloud services behind the SDK's native library (which can't be had
 * here): the state that the shadows of the SDK's native methods read and write. Its answers go
 * back as the library's do, through CbpSysDispatcher.sendMessage on the main looper.
 */
public final class VendorServer {

    /** A device known to the service, by CID. */
    public static class Device {
        public long cid;
        public String name = "";
        public String owner = "";
        public String userName;
        public String password;
        /** Paid cloud packages (package ids); empty unless test code or a verified purchase adds one. */
        public final List<Integer> packages = new ArrayList<>();
        // devices and sharing
        /** Expiry date ("yyyy-MM-dd") of each package in packages. */
        public final Map<Integer, String> expireDates = new HashMap<>();
        /** DeviceBindStatus value: 0 bound to its owner's account, 2 released by unbindDevice. */
        public int bindFlag;
    }

    /** A recording uploaded to the cloud for a device. */
    public static class CloudFile {
        public long cid;
        public long fileId;
        public long startTime;
        public long endTime;
        /** The folder of the recording in the private recording store that was uploaded. */
        public String recordPath;
    }

    /** An e-mail account. */
    public static class Account {
        public String email;
        public String password;
    }

    public static final Map<Long, Device> devices = new LinkedHashMap<>();
    public static final Map<String, Account> accounts = new LinkedHashMap<>();
    public static final Map<Long, List<CloudFile>> cloudFiles = new LinkedHashMap<>();

    // ---- sign-in
    /** The CID the service gave each device, by the application symbol it signs in with. */
    public static final Map<String, Long> symbols = new HashMap<>();
    /** The device signed in on this phone; null before sign-in. */
    public static Device self;
    /** False while the service can't be reached: a sign-in then stays at "connecting". */
    public static boolean reachable = true;
    /** What this device reported: its store type, capacity, camera capacity and stream property. */
    public static int storeType;
    public static int[] capacity;
    public static Object[] cameraCapacity;
    public static int[] streamProperty;

    /** Registers a device signing in with this symbol (a new CID the first time). */
    public static Device signIn(String symbol) {
        Long cid = symbols.get(symbol);
        if (cid == null) {
            cid = 100000001L + symbols.size();
            while (devices.containsKey(cid)) {
                cid++;
            }
            symbols.put(symbol, cid);
        }
        Device device = devices.get(cid);
        if (device == null) {
            device = new Device();
            device.cid = cid;
            devices.put(cid, device);
        }
        self = device;
        return device;
    }

    // ---- accounts
    /** The last verification code e-mailed to each address; a code serves once. */
    public static final Map<String, String> verifyCodes = new HashMap<>();
    /** When (elapsed ms) the last code went to each address: one code a minute. */
    public static final Map<String, Long> codeSentAt = new HashMap<>();
    /** The session of the account logged in on this phone, "" when none; and its e-mail. */
    public static String session = "";
    public static String sessionEmail;
    /** The account the library logs in again by itself while autoLogin is on. */
    public static String lastEmail;
    public static boolean autoLogin = true;

    private VendorServer() {
    }

    /** Forgets everything, as for a new install talking to an empty service. */
    public static void reset() {
        symbols.clear();
        self = null;
        reachable = true;
        storeType = 0;
        capacity = null;
        cameraCapacity = null;
        streamProperty = null;
        devices.clear();
        accounts.clear();
        cloudFiles.clear();
        verifyCodes.clear();
        codeSentAt.clear();
        session = "";
        sessionEmail = null;
        lastEmail = null;
        autoLogin = true;
        MediaEngine.reset();
        shares.clear();
        PayBackend.reset();
        ShadowNativeCloud.reset();
        RecordPlayer.reset();
        ShadowNativeLocalRecord.reset();
    }

    /** Sends one message of a module to the SDK: tagsAndValues is tag, value, tag, value... */
    public static void post(int module, int type, Object... tagsAndValues) {
        Map<Integer, Object> info = new HashMap<>();
        for (int i = 0; i + 1 < tagsAndValues.length; i += 2) {
            info.put((Integer) tagsAndValues[i], tagsAndValues[i + 1]);
        }
        CbpSysDispatcher.sendMessage(CbpSys.makeWhat(module, type), info);
    }

    // ---- devices and sharing
    /** A device (cid) shared by its owner with the account of an e-mail. */
    public static class Share {
        public String sharedId;
        public long cid;
        public String email;
        /** 2: that account may see the device's cloud recordings; 0: it may not. */
        public int cloudLevel = 2;
        public String time;
    }

    /** How many accounts one device may be shared with. */
    public static final int SHARE_LIMIT = 5;
    public static final List<Share> shares = new ArrayList<>();
}
