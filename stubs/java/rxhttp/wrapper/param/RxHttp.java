/*
 * Stand-in for RxHttp (not served): postForm(url) posts a form to the base URL + url through
 * OkHttp. HttpClientInit hands in the client and the base URL.
 */
package rxhttp.wrapper.param;

import okhttp3.OkHttpClient;

public final class RxHttp {
    static OkHttpClient client = new OkHttpClient();
    static String baseUrl = "";

    private RxHttp() {
    }

    public static void init(OkHttpClient okHttpClient, String url) {
        client = okHttpClient;
        baseUrl = url;
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(baseUrl + url);
    }
}
