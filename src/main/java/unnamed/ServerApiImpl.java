/*
 * Implements the ServerApi calls for orders, prize exchange, addresses, sign-in and the user
 * profile by POSTing to fixed endpoints with one HttpUtils client per instance. Each method points
 * the client at ByteUtils.cookieStore, sends the request, and reports back asynchronously through
 * postResult, which wraps a payload and a result code in a Message for the caller's Handler. The
 * shared coding is -1 for a transport failure with the error text as payload, 1 when the body
 * signals ret 0, and 0 otherwise. exchangePrize, addAddress, saveUserInfo and signIn refine that
 * scheme.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerApiImpl extends ServerApi {
    /**
     * Reused by every method; configCookieStore is repeated before each send so whatever store
     * ByteUtils holds at that moment is used.
     */
    private HttpUtils httpUtils;

    public ServerApiImpl() {
        httpUtils = new HttpUtils();
    }

    //把结果通过handler传给调用方，what表示结果类型
    private void postResult(Handler resultHandler, Object object, int what) {
        if (resultHandler != null) {
            Message m = resultHandler.obtainMessage();
            m.obj = object;
            m.what = what;
            resultHandler.sendMessage(m);
        }
    }

    @Override
    public void getOrders(final Handler resultHandler) {
        httpUtils.configCookieStore(ByteUtils.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://appserv.example/OrderController/getOrders",
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Logger.e("AppHttpIml-------getPrizes",
                                "连接服务器失败" + arg1);
                        // On failure obj is the library's error message, not a response body, so
                        // handlers should check what before parsing obj.
                        postResult(resultHandler, arg1, -1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        // Success is a substring test on the raw body, so "ret":"0" must appear
                        // exactly, without whitespace; {"ret":"0"} gives what 1, while {"ret":"5"}
                        // or a body with no ret gives what 0.
                        if (arg0.result.contains("\"ret\":\"0\"")) {
                            postResult(resultHandler, result, 1);
                        } else {
                            postResult(resultHandler, result, 0);
                        }
                    }

                });
    }

    @Override
    public void getOrderDetail(String ID, final Handler resultHandler) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("ID", ID);
        httpUtils.configCookieStore(ByteUtils.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://appserv.example/OrderController/getOrderByID",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Logger.debug("AppHttpIml----getOrderDetail",
                                "连接服务器失败" + arg1);
                        postResult(resultHandler, arg1, -1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        if (arg0.result.contains("\"ret\":\"0\"")) {
                            postResult(resultHandler, result, 1);
                        } else {
                            postResult(resultHandler, result, 0);
                        }
                    }

                });
    }

    @Override
    public void exchangePrize(String userPrizeID, String addressID, final Handler resultHandler) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("prizeID", userPrizeID);
        params.addBodyParameter("addressID", addressID);
        httpUtils.configCookieStore(ByteUtils.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://appserv.example/OrderController/exchange",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Logger.e("AppHttpIml----submitOrder",
                                "连接服务器失败" + arg1);
                        postResult(resultHandler, arg1, -1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        Logger.info("======================", "提交结果result=" + result);
                        // Server codes -18001 to -18005 arrive as their positive values in what,
                        // so they cannot collide with 1, 0 or -1; e.g. a body containing
                        // "ret":"-18003" arrives as what 18003 with the full body as obj, and any
                        // other non-zero ret gives 0.
                        if (arg0.result.contains("\"ret\":\"0\"")) {
                            postResult(resultHandler, result, 1);
                        } else if (arg0.result.contains("\"ret\":\"-18001\"")) {
                            postResult(resultHandler, result, 18001);
                        } else if (arg0.result.contains("\"ret\":\"-18002\"")) {
                            postResult(resultHandler, result, 18002);
                        } else if (arg0.result.contains("\"ret\":\"-18003\"")) {
                            postResult(resultHandler, result, 18003);
                        } else if (arg0.result.contains("\"ret\":\"-18004\"")) {
                            postResult(resultHandler, result, 18004);
                        } else if (arg0.result.contains("\"ret\":\"-18005\"")) {
                            postResult(resultHandler, result, 18005);
                        } else {
                            postResult(resultHandler, result, 0);
                        }
                    }

                });
    }

    @Override
    public void addAddress(String address, String name, String phone, final Handler resultHandler) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("address", address);
        params.addBodyParameter("name", name);
        params.addBodyParameter("phone", phone);
        httpUtils.configCookieStore(ByteUtils.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://appserv.example/MemberController/addAddress",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Logger.e("AppHttpIml----addAddress", "连接服务器失败" + arg1);
                        postResult(resultHandler, arg1, -1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        try {
                            JSONObject obj = new JSONObject(result);
                            String ret = obj.getString("ret");
                            if ("0".equals(ret)) {
                                // errDesc is itself JSON held as a string, so it is parsed a
                                // second time to reach AddressID; e.g. errDesc holding the text
                                // {"AddressID":"7"} posts "7" with what 1.
                                String errDes = obj.getString("errDesc");
                                JSONObject obj2 = new JSONObject(errDes);
                                String firstSave = obj2.getString("AddressID");
                                postResult(resultHandler, firstSave, 1);
                            } else {
                                postResult(resultHandler, result, 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    @Override
    public void saveUserInfo(String userName, String img, String sex, String birthday, String height, String weight, String bodyWeight, String arm, String userID, String molecular, String instrument, final Handler resultHandler) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", userName);
        params.addBodyParameter("icon", img);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("birthday", birthday);
        params.addBodyParameter("height", height);
        params.addBodyParameter("weight", weight);
        params.addBodyParameter("signature", bodyWeight);
        params.addBodyParameter("address", arm);
        params.addBodyParameter("phone", "");
        params.addBodyParameter("email", "");
        params.addBodyParameter("hand", userID);
        params.addBodyParameter("brand", molecular);
        params.addBodyParameter("sportAge", instrument);
        httpUtils.configCookieStore(ByteUtils.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://appserv.example/MemberController/SaveUserNew",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Logger.e("AppHttpIml----getOrderDetail",
                                "连接服务器失败" + arg1);
                        postResult(resultHandler, arg1, -1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        Logger.e("AppHttpIml----saveUserInfo", "result=" + result);
                        // The body is parsed only after it matches ret 0; errDesc is a nested JSON
                        // string whose firstSave value becomes the payload with what 1.
                        if (arg0.result.contains("\"ret\":\"0\"")) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                String errDes = obj.getString("errDesc");
                                JSONObject obj2 = new JSONObject(errDes);
                                String firstSave = obj2.getString("firstSave");
                                postResult(resultHandler, firstSave, 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            postResult(resultHandler, result, 0);
                        }
                    }
                });
    }

    @Override
    public void getAddress(final Handler resultHandler) {
        httpUtils.configCookieStore(ByteUtils.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://appserv.example/MemberController/getAddress",
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Logger.e("AppHttpIml-------getPrizes",
                                "连接服务器失败" + arg1);
                        postResult(resultHandler, arg1, -1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        if (arg0.result.contains("\"ret\":\"0\"")) {
                            postResult(resultHandler, result, 1);
                        } else {
                            postResult(resultHandler, result, 0);
                        }
                    }

                });
    }

    @Override
    public void updateAddress(String addressID, String address, String name, final Handler resultHandler) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("address", addressID);
        params.addBodyParameter("name", address);
        params.addBodyParameter("phone", name);
        httpUtils.configCookieStore(ByteUtils.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://appserv.example/MemberController/updateAddress",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Logger.e("AppHttpIml----updateAddress", "连接服务器失败" + arg1);
                        postResult(resultHandler, arg1, -1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        if (arg0.result.contains("\"ret\":\"0\"")) {
                            postResult(resultHandler, result, 1);
                        } else {
                            postResult(resultHandler, result, 0);
                        }
                    }

                });
    }

    @Override
    public void signIn(final Handler resultHandler) {
        httpUtils.configCookieStore(ByteUtils.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://appserv.example/MemberController/signIn",
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Logger.e("AppHttpIml-------Sign",
                                "连接服务器失败" + arg1);
                        postResult(resultHandler, arg1, -1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        try {
                            JSONObject obj = new JSONObject(result);
                            String ret = obj.getString("ret");
                            // errDesc is read before ret is checked, so a body without errDesc
                            // throws even when ret is 0.
                            String errDes = obj.getString("errDesc");

                            // ret 0 gives what 1 and ret -1 gives 0; any other ret gives -1, the
                            // transport-failure code too, e.g. "ret":"2" arrives as -1 with
                            // errDesc as obj.
                            if ("0".equals(ret)) {
                                postResult(resultHandler, errDes, 1);
                            } else if ("-1".equals(ret)) {
                                postResult(resultHandler, errDes, 0);
                            } else {
                                postResult(resultHandler, errDes, -1);
                            }
                        } catch (JSONException e) {
                            // On a parse error nothing is posted to the handler.
                            e.printStackTrace();
                        }
                    }

                });
    }

    @Override
    public void getUserInfo(final Handler resultHandler) {
        httpUtils.configCookieStore(ByteUtils.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://appserv.example/MemberController/getUserInfoOfNew",
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Logger.e("AppHttpIml-------getUserInfo",
                                "连接服务器失败" + arg1);
                        postResult(resultHandler, arg1, -1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        Logger.e("AppHttpIml-------getUserInfo",
                                "result=" + result);
                        if (arg0.result.contains("\"ret\":\"0\"")) {
                            postResult(resultHandler, result, 1);
                        } else {
                            postResult(resultHandler, result, 0);
                        }
                    }

                });
    }
}
