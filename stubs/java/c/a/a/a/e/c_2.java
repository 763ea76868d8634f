// Stand-in for the sign-in service SDK's JSON helper (Gson).
package c.a.a.a.e;

import com.google.gson.Gson;

public class c_2 {
    private static final Gson GSON = new Gson();

    public static <T> T a(String json, Class<T> cls) { return GSON.fromJson(json, cls); }

    public static String a(Object o) { return GSON.toJson(o); }
}
