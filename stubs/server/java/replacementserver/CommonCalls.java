package replacementserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import replacementserver.ReplacementServer.Fail;
import replacementserver.Store.User;

import static replacementserver.ReplacementServer.on;

/**
 * Part of the replacement server: what every screen shares -- the service hotline, the static
 * pages (terms, about, points rules), the region table and the splash ad.
 */
class CommonCalls {

    /** A region of the table in data/places.json, as the app's PlaceModel reads it. */
    static class Place {
        String areaid;
        String areaname;
        String pid;
    }

    private static List<Place> places;

    static void register(Store store) {
        places = store.load("places.json", new TypeToken<List<Place>>() { });
        Map<String, Object> common = store.load("common.json", new TypeToken<Map<String, Object>>() { });
        Map<String, Object> pages = store.load("appinfo.json", new TypeToken<Map<String, Object>>() { });

        on("hmylcustomerhttpservice.getCustomerMobile", r -> Map.of("tel", common.get("tel")));
        on("appinfohttpservice.getAppInfo", r -> {
            Object content = pages.get(r.param("type"));
            if (content == null) {
                throw new Fail("没有该内容");
            }
            return Map.of("content", content);
        });
        on("hmylhospitalhttpservice.getProviceList", r -> children("0"));
        on("hmylhospitalhttpservice.getCityList", r -> children(r.param("areaid")));
        on("hmylhospitalhttpservice.getAreaList", r -> children(r.param("areaid")));
        on("ad/splash", r -> common.get("splash"));
    }

    private static List<Place> children(String pid) {
        List<Place> list = new ArrayList<>();
        for (Place place : places) {
            if (place.pid.equals(pid)) {
                list.add(place);
            }
        }
        return list;
    }

    /** Sets the user's province and city (ids and names) from the region table. */
    static void place(Store store, User user, String proviceid, String cityid) {
        for (Place place : places) {
            if (place.areaid.equals(proviceid)) {
                user.proviceid = proviceid;
                user.provicename = place.areaname;
            }
            if (place.areaid.equals(cityid)) {
                user.cityid = cityid;
                user.cityname = place.areaname;
            }
        }
    }
}
