package replacementserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import replacementserver.ReplacementServer.Fail;
import replacementserver.ReplacementServer.Request;
import replacementserver.Store.User;

import static replacementserver.ReplacementServer.on;

/**
 * Part of the replacement server: devices (glucometer binding and sync, the body-fat scale).
 *
 * <ul>
 * <li>seed table "devices" (data/devices.json): the shop link of each kind of device {device:
 * weice, xty or bodyfat, name, buylink};</li>
 * <li>table "weicegprs": the user's bound 微策 meter (one per user; HomeCalls reads it too)
 * {acskey, userid, devicesn (the number the meter's QR code carries), sn (what the meter reports
 * over Bluetooth: the same number), mac, unit ("-1" not set yet, "0" mg/dL, "1" mmol/L: the unit
 * the meter's uploaded values come in), replace ("1": the meter's values always replace typed-in
 * ones), adddate, lastsyncdate};</li>
 * <li>table "xtydevices": the user's bound 小糖医 meter {userid, deviceimei (15 digits), adddate};</li>
 * <li>table "bodyfat": the scale's measurements {recordid, userid, mweight, mbmi, mfat, mwater,
 * mbone, mmuscle, mvisceralfat, mcalorie, adddate}, listed in the record history as type "8".</li>
 * </ul>
 *
 * <p>A meter's upload (weice/uploaduserdevicerecords) is "time|value|status|type;" per record
 * (time "yyyy-M-d H:m"); each becomes a blood-sugar record from a meter (blooddevice "1") whose
 * period follows the hour as the record screen picks it. A day's period holds one record: one the
 * meter already gave is kept; one typed in is a conflict, replaced when replace is "1" or "2",
 * kept when it is "3", otherwise counted (count) for the app to ask. Readings outside 1-35 mmol/L
 * (the meter's LO / HI) are left out.
 */
class DeviceCalls {

    private static final String WEICE = "weicegprs";
    private static final String XTY = "xtydevices";
    private static final String BODYFAT = "bodyfat";
    private static final String[] BODY = {"mweight", "mbmi", "mfat", "mwater", "mbone", "mmuscle",
            "mvisceralfat", "mcalorie"};

    static void register(Store store) {
        BloodCalls.kind("8", BODYFAT, record -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("recordname", "体脂");
            row.put("mfat", record.get("mfat"));
            row.put("mweight", record.get("mweight"));
            return row;
        }, null);

        on("weicegprs/bindweicegprsdevice", r -> {
            User user = store.user(r.param("userid"));
            String sn = r.param("devicesn").trim();
            if (!sn.matches("[A-Za-z0-9]{6,32}")) {
                throw new Fail("无效的血糖仪设备号");
            }
            List<Map<String, Object>> table = store.table(WEICE);
            synchronized (table) {
                for (Map<String, Object> device : table) {
                    if (user.id().equals(device.get("userid"))) {
                        throw new Fail("您已绑定血糖仪，请先解绑");
                    }
                    if (sn.equalsIgnoreCase(String.valueOf(device.get("devicesn")))) {
                        throw new Fail("该血糖仪已被其他用户绑定");
                    }
                }
                Map<String, Object> device = new LinkedHashMap<>();
                device.put("acskey", store.newId());
                device.put("userid", user.id());
                device.put("devicesn", sn);
                device.put("sn", sn);
                device.put("mac", "");
                device.put("unit", "-1");
                device.put("replace", "0");
                device.put("adddate", Store.now());
                device.put("lastsyncdate", "");
                table.add(device);
            }
            r.say("绑定成功");
            return null;
        });
        on("weicegprs/getuserweicegprsdevice", r -> {
            Map<String, Object> device = store.find(WEICE, "userid", store.user(r.param("userid")).id());
            Map<String, Object> model = device == null ? new LinkedHashMap<>() : new LinkedHashMap<>(device);
            model.putIfAbsent("devicesn", "");
            model.put("buylink", buylink(store, "weice"));
            return model;
        });
        on("weicegprs/unbindweicegprsdevice", r -> {
            remove(store, WEICE, store.user(r.param("userid")).id(), "devicesn", r.param("devicesn"));
            return null;
        });

        on("xty/binduserdevicebyapp", r -> {
            User user = store.user(r.param("userid"));
            String imei = r.param("deviceimei").trim();
            if (!imei.matches("\\d{15}")) {
                throw new Fail("无效的设备IMEI号");
            }
            List<Map<String, Object>> table = store.table(XTY);
            synchronized (table) {
                for (Map<String, Object> device : table) {
                    if (user.id().equals(device.get("userid"))) {
                        throw new Fail("您已绑定小糖医血糖仪，请先解绑");
                    }
                    if (imei.equals(device.get("deviceimei"))) {
                        throw new Fail("该血糖仪已被其他用户绑定");
                    }
                }
                Map<String, Object> device = new LinkedHashMap<>();
                device.put("userid", user.id());
                device.put("deviceimei", imei);
                device.put("adddate", Store.now());
                table.add(device);
            }
            r.say("绑定成功");
            return null;
        });
        on("xty/getuserdevicebyapp", r -> {
            Map<String, Object> device = store.find(XTY, "userid", store.user(r.param("userid")).id());
            Map<String, Object> model = device == null ? new LinkedHashMap<>() : new LinkedHashMap<>(device);
            model.putIfAbsent("deviceimei", "");
            model.put("buylink", buylink(store, "xty"));
            return model;
        });
        on("xty/unbinduserdevice", r -> {
            remove(store, XTY, store.user(r.param("userid")).id(), "deviceimei", r.param("deviceimei"));
            return null;
        });

        on("weice/uploaduserdevicerecords", r -> upload(store, r));
        on("weice/updateunit", r -> {
            Map<String, Object> device = weice(store, r.param("userid"));
            if (!r.param("unit").matches("[01]")) {
                throw new Fail("单位有误");
            }
            List<Map<String, Object>> table = store.table(WEICE);
            synchronized (table) {
                device.put("unit", r.param("unit"));
            }
            return null;
        });

        on("bodyfat/getuserlatestbodyfat", r -> {
            Map<String, Object> latest = null;
            for (Map<String, Object> record : store.where(BODYFAT, "userid", store.user(r.param("userid")).id())) {
                if (latest == null || String.valueOf(record.get("adddate")).compareTo(String.valueOf(latest.get("adddate"))) >= 0) {
                    latest = record;
                }
            }
            return latest;
        });
        on("bodyfat/adduserbodyfat", r -> {
            User user = store.user(r.param("userid"));
            double weight = number(r.param("mweight"));
            if (weight < 10 || weight > 250) {
                throw new Fail("体重数据有误，请重新测量");
            }
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("recordid", store.newId());
            record.put("userid", user.id());
            for (String field : BODY) {
                record.put(field, r.param(field));
            }
            record.put("adddate", Store.now());
            List<Map<String, Object>> table = store.table(BODYFAT);
            synchronized (table) {
                table.add(record);
            }
            return record;
        });
        on("bodyfat/getbuyurl", r -> Map.of("buyurl", buylink(store, "bodyfat")));
    }

    /** The user's bound 微策 meter. */
    private static Map<String, Object> weice(Store store, String userid) throws Fail {
        Map<String, Object> device = store.find(WEICE, "userid", store.user(userid).id());
        if (device == null) {
            throw new Fail("您没有绑定血糖仪");
        }
        return device;
    }

    /** Stores a meter's records as blood-sugar records; answers {count: the conflicts left to decide}. */
    private static Map<String, Object> upload(Store store, Request r) throws Fail {
        Map<String, Object> device = weice(store, r.param("userid"));
        if (!r.param("sn").equalsIgnoreCase(String.valueOf(device.get("sn")))) {
            throw new Fail("该血糖仪未绑定");
        }
        String replace = r.param("replace");
        String userid = String.valueOf(device.get("userid"));
        int conflicts = 0;
        for (String item : r.param("records").split(";")) {
            if (item.trim().isEmpty()) {
                continue;
            }
            String[] fields = item.split("\\|");
            String adddate = time(fields[0]);
            double value = number(fields.length > 1 ? fields[1] : "");
            if ("0".equals(device.get("unit"))) {
                value = value / 18; // mg/dL
            }
            if (value < 1 || value > 35) {
                continue; // the meter's LO / HI readings are no values
            }
            String period = period(Integer.parseInt(adddate.substring(11, 13)));
            Map<String, Object> same = BloodCalls.find(store, userid, adddate.substring(0, 10), period);
            if (same != null) {
                if ("1".equals(same.get("blooddevice")) || "3".equals(replace)) {
                    continue;
                }
                if (!"1".equals(replace) && !"2".equals(replace)) {
                    conflicts++;
                    continue;
                }
                List<Map<String, Object>> records = store.table(BloodCalls.TABLE);
                synchronized (records) {
                    records.remove(same);
                }
            }
            BloodCalls.addRecord(store, userid, String.format("%.1f", value), period, "0", "0", adddate, "", "1");
            HomeCalls.taskDone(store, store.user(userid), HomeCalls.BLOOD_TASK); // 记录血糖, once a day
        }
        List<Map<String, Object>> table = store.table(WEICE);
        synchronized (table) {
            if ("1".equals(replace)) {
                device.put("replace", "1");
            }
            device.put("lastsyncdate", Store.now());
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("count", conflicts);
        return result;
    }

    /** The period the record screen picks for an hour of the day. */
    private static String period(int hour) {
        if (hour >= 4 && hour < 8) {
            return "0";
        } else if (hour >= 8 && hour < 11) {
            return "1";
        } else if (hour >= 11 && hour < 12) {
            return "2";
        } else if (hour >= 12 && hour < 16) {
            return "3";
        } else if (hour >= 16 && hour < 18) {
            return "4";
        } else if (hour >= 18 && hour < 21) {
            return "5";
        } else if (hour >= 21 && hour < 23) {
            return "6";
        }
        return "7";
    }

    /** A meter's time "yyyy-M-d H:m" as "yyyy-MM-dd HH:mm:00". */
    private static String time(String text) throws Fail {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d H:m");
            in.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(in.parse(text.trim()));
        } catch (ParseException e) {
            throw new Fail("血糖仪数据有误");
        }
    }

    private static double number(String text) throws Fail {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            throw new Fail("数据有误");
        }
    }

    /** Removes the user's device whose field has the value. */
    private static void remove(Store store, String name, String userid, String field, String value) throws Fail {
        List<Map<String, Object>> table = store.table(name);
        synchronized (table) {
            for (Iterator<Map<String, Object>> it = table.iterator(); it.hasNext(); ) {
                Map<String, Object> device = it.next();
                if (userid.equals(device.get("userid")) && value.equals(device.get(field))) {
                    it.remove();
                    return;
                }
            }
        }
        throw new Fail("您没有绑定该血糖仪");
    }

    private static String buylink(Store store, String device) {
        Map<String, Object> found = store.find("devices", "device", device);
        return found == null ? "" : String.valueOf(found.get("buylink"));
    }
}
