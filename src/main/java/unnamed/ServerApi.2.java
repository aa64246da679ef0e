package unnamed;

import android.os.Handler;

public interface ServerApi {

    /**
     * 获取订单列表
     *
     * @param resultHandler
     */
    void getOrders(Handler resultHandler);

    /**
     * 获取订单的详细信息
     *
     * @param ID
     * @param resultHandler
     */
    void getOrderDetail(String ID, Handler resultHandler);

    /**
     * 提交奖品兑换
     *
     * @param userPrizeID
     * @param addressID
     * @param resultHandler
     */
    void exchangePrize(String userPrizeID, String addressID, Handler resultHandler);

    /**
     * 添加收件人信息
     *
     * @param address
     * @param name
     * @param phone
     * @param resultHandler
     */
    void addAddress(String address, String name, String phone, Handler resultHandler);

    /**
     * 保存用户信息
     *
     * @param userName
     * @param img
     * @param sex
     * @param birthday
     * @param height
     * @param weight
     * @param bodyWeight
     * @param arm
     * @param userID
     * @param molecular
     * @param instrument
     */
    void saveUserInfo(String userName, String img, String sex, String birthday, String height, String weight, String bodyWeight, String arm, String userID, String molecular, String instrument, Handler resultHandler);

    /**
     * 获取收件人信息
     *
     * @param resultHandler
     */
    void getAddress(Handler resultHandler);

    /**
     * 修改收件人信息
     *
     * @param addressID
     * @param address
     * @param name
     * @param resultHandler
     */
    void updateAddress(String addressID, String address, String name, Handler resultHandler);

    /**
     * 签到
     *
     * @param resultHandler
     */
    public void signIn(Handler resultHandler);

    /**
     * 获取当前登录用户信息
     *
     * @param resultHandler
     */
    public void getUserInfo(Handler resultHandler);
}
