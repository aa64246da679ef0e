/*
 * Strips colons from a string and sends a fire-and-forget POST that asks the server to unbind
 * hardware. The request reuses the shared cookie store in ByteUtils, and its callbacks do nothing
 * with the response.
 */
package unnamed;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HardwareBinding {
    static int pendingCount;

    public static String removeColons(String input) {
        if (input != null) {
            // Removes every colon, so "AA:BB:CC" becomes "AABBCC". A null input gives an empty
            // string.
            return input.replaceAll(":", "");
        }
        return "";
    }

    public static void unbindHardware() {
        HttpUtils client = new HttpUtils();
        client.configCookieStore(ByteUtils.cookieStore);
        client.send(HttpRequest.HttpMethod.POST, "https://appserv.example/HardwareController/unbind", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
}
