package replacementserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import replacementserver.ReplacementServer.Fail;

import static replacementserver.ReplacementServer.on;

/**
 * Part of the replacement server: diet (dietary target, recipes, food library, diet knowledge).
 *
 * <ul>
 * <li>the dietary target: each user's height, weight and labour intensity (table "dietprofile",
 * not seeded), from which saveBMI2 computes the daily calories: standard weight (height - 105)
 * times the kcal per kg of the intensity (data/strength.json) for the body type the BMI gives
 * (thin below 18.5, overweight from 24);</li>
 * <li>recipes (data/recipe.json): menus per meal type (1 breakfast, 2 lunch, 3 supper, 4 snack) for
 * a range of daily calories; a menu's dishes are scaled to the meal's share of the user's
 * calories; "我按菜谱吃了" is kept per user and day (table "menuhistory");</li>
 * <li>the food library (data/foodtype.json, data/food.json): types, foods by type in pages, search
 * by name;</li>
 * <li>diet knowledge: the articles of the shared "knowledge" table with typecode "yszs"
 * (data/knowledge-diet.json), in pages (top first, newest first) and searched by title.</li>
 * </ul>
 */
class DietCalls {

    /** the knowledge type of diet articles */
    private static final String DIET_KNOWLEDGE = "yszs";
    /** each meal type's share of the day's calories */
    private static final Map<String, Double> MEAL_SHARE = Map.of("1", 0.25, "2", 0.35, "3", 0.3, "4", 0.1);

    static void register(Store store) {
        on("food/strength", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> strengths = store.table("strength");
            synchronized (strengths) {
                for (Map<String, Object> strength : strengths) {
                    list.add(pick(strength, "acskey", "strengthname", "remark"));
                }
            }
            return list;
        });
        on("food/saveBMI2", r -> {
            double height;
            double weight;
            try {
                height = Double.parseDouble(r.param("remark1"));
                weight = Double.parseDouble(r.param("remark2"));
            } catch (NumberFormatException e) {
                throw new Fail("请输入身高和体重");
            }
            Map<String, Object> strength = store.find("strength", "acskey", r.param("strengthid"));
            if (strength == null) {
                throw new Fail("请选择劳动强度");
            }
            double bmi = weight / (height / 100 * height / 100);
            String kcal = bmi < 18.5 ? "kcalthin" : bmi >= 24 ? "kcalfat" : "kcalnormal";
            long calorie = Math.round((height - 105) * ((Number) strength.get(kcal)).doubleValue());
            Map<String, Object> profile = profile(store, r.param("userid"));
            profile.put("remark1", r.param("remark1"));
            profile.put("remark2", r.param("remark2"));
            profile.put("strengthid", r.param("strengthid"));
            profile.put("strengcalorie", String.valueOf(calorie));
            return pick(profile, "strengcalorie");
        });
        on("food/getBMI", r -> {
            Map<String, Object> profile = store.find("dietprofile", "userid", r.param("userid"));
            if (profile == null) {
                return null;
            }
            Map<String, Object> bmi = pick(profile, "remark1", "remark2");
            bmi.put("acskey", profile.get("strengthid"));
            bmi.put("strengthname", store.find("strength", "acskey", profile.get("strengthid")).get("strengthname"));
            return bmi;
        });
        on("food/getstrengthcalorie", r -> {
            Map<String, Object> profile = store.find("dietprofile", "userid", r.param("userid"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("strengcalorie", profile == null ? "" : profile.get("strengcalorie"));
            return reply;
        });

        on("food/get_recommend_foodlist", r -> {
            double cal = calorie(r.param("cal"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> menu : store.where("recipe", "type", r.param("type"))) {
                if (((Number) menu.get("mincal")).doubleValue() <= cal && cal <= ((Number) menu.get("maxcal")).doubleValue()) {
                    Map<String, Object> recipe = pick(menu, "menuid", "bigimgurl");
                    recipe.put("agreest", eaten(store, r.param("userid"), menu.get("menuid")) ? "1" : "0");
                    list.add(recipe);
                }
            }
            return list;
        });
        on("food/food_detail", r -> {
            Map<String, Object> menu = store.find("recipe", "menuid", r.param("menuid"));
            if (menu == null) {
                throw new Fail("菜谱不存在");
            }
            Double share = MEAL_SHARE.get(r.param("type"));
            if (share == null) {
                throw new Fail("用餐类型有误");
            }
            List<?> dishes = (List<?>) menu.get("foodlist");
            double base = 0;
            for (Object dish : dishes) {
                base += ((Number) ((Map<?, ?>) dish).get("calorie")).doubleValue();
            }
            // the dishes' portions scaled so that the meal gives its share of the day's calories
            double scale = calorie(r.param("cal")) * share / base;
            List<Map<String, Object>> foodlist = new ArrayList<>();
            long total = 0;
            for (Object item : dishes) {
                Map<?, ?> dish = (Map<?, ?>) item;
                long calorie = Math.round(((Number) dish.get("calorie")).doubleValue() * scale);
                long weight = Math.round(((Number) dish.get("weight")).doubleValue() * scale);
                Map<String, Object> food = new LinkedHashMap<>();
                food.put("acskey", dish.get("acskey"));
                food.put("menuname", dish.get("menuname"));
                food.put("menudescribe", dish.get("menudescribe") + "（约" + weight + "克）");
                food.put("imgurl", dish.get("imgurl"));
                food.put("calorie", String.valueOf(calorie));
                foodlist.add(food);
                total += calorie;
            }
            Map<String, Object> detail = pick(menu, "menuid", "menuname", "menudescribe", "imgurl1", "imgurl2", "imgurl3");
            detail.put("totalcalorie", String.valueOf(total));
            detail.put("foodlist", foodlist);
            return detail;
        });
        on("food/menu_history", r -> {
            if (store.find("recipe", "menuid", r.param("menuid")) == null) {
                throw new Fail("菜谱不存在");
            }
            if (!eaten(store, r.param("userid"), r.param("menuid"))) {
                Map<String, Object> eaten = new LinkedHashMap<>();
                eaten.put("userid", r.param("userid"));
                eaten.put("menuid", r.param("menuid"));
                eaten.put("agreest", r.param("agreest"));
                eaten.put("adddate", Store.today());
                List<Map<String, Object>> history = store.table("menuhistory");
                synchronized (history) {
                    history.add(eaten);
                }
            }
            return null;
        });

        on("food/foodtypenew", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> types = store.table("foodtype");
            synchronized (types) {
                for (Map<String, Object> type : types) {
                    list.add(pick(type, "typeid", "foodtype"));
                }
            }
            return list;
        });
        on("food/foodlistnew", r -> foods(Store.page(store.where("food", "typeid", r.param("typeid")),
                r.param("page"), r.param("pagesize"))));
        on("food/searchfoodnew", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            List<Map<String, Object>> foods = store.table("food");
            synchronized (foods) {
                for (Map<String, Object> food : foods) {
                    if (String.valueOf(food.get("foodname")).contains(r.param("foodname").trim())) {
                        found.add(food);
                    }
                }
            }
            return foods(found);
        });

        on("exercise/ysyz", r -> Store.page(dietKnowledge(store, ""), r.param("page"), r.param("pagesize")));
        on("exercise/getDietKnowledge", r -> Store.page(dietKnowledge(store, r.param("searchterm").trim()),
                r.param("page"), r.param("pagesize")));
    }

    /** The user's dietary target record, made when the user has none. */
    private static Map<String, Object> profile(Store store, String userid) {
        List<Map<String, Object>> profiles = store.table("dietprofile");
        synchronized (profiles) {
            for (Map<String, Object> profile : profiles) {
                if (userid.equals(profile.get("userid"))) {
                    return profile;
                }
            }
            Map<String, Object> profile = new LinkedHashMap<>();
            profile.put("userid", userid);
            profiles.add(profile);
            return profile;
        }
    }

    private static double calorie(String cal) throws Fail {
        try {
            return Double.parseDouble(cal.trim());
        } catch (NumberFormatException e) {
            throw new Fail("请先设置每日饮食目标");
        }
    }

    /** Whether the user ate the menu today. */
    private static boolean eaten(Store store, String userid, Object menuid) {
        for (Map<String, Object> eaten : store.where("menuhistory", "userid", userid)) {
            if (menuid.equals(eaten.get("menuid")) && Store.today().equals(eaten.get("adddate"))) {
                return true;
            }
        }
        return false;
    }

    /** Foods in the form of the app's FoodListModel. */
    private static List<Map<String, Object>> foods(List<Map<String, Object>> foods) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> food : foods) {
            list.add(pick(food, "acskey", "foodname", "foodimgurl", "calories", "gi", "foodindex"));
        }
        return list;
    }

    /** The diet articles whose title has the term, top ones first, then the newest. */
    private static List<Map<String, Object>> dietKnowledge(Store store, String term) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> article : store.where("knowledge", "typecode", DIET_KNOWLEDGE)) {
            if (String.valueOf(article.get("title")).contains(term)) {
                found.add(article);
            }
        }
        found.sort((a, b) -> "1".equals(a.get("istop")) != "1".equals(b.get("istop"))
                ? ("1".equals(a.get("istop")) ? -1 : 1)
                : String.valueOf(b.get("adddate")).compareTo(String.valueOf(a.get("adddate"))));
        return found;
    }

    private static Map<String, Object> pick(Map<String, Object> record, String... fields) {
        Map<String, Object> picked = new LinkedHashMap<>();
        for (String field : fields) {
            picked.put(field, record.get(field));
        }
        return picked;
    }
}
