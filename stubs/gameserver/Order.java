// Stand-in for the game's server, for local runs and tests: one pay order it keeps.
package gameserver;

/** An order created by a pay request. */
final class Order {
    final String sn;
    final String gameOrderSn;
    final String openid;
    final String amount;
    final String payType;
    final String goodsName;
    final String goodsDes;
    final String extraInfo;
    final String redirectUri;
    final String createdTime;
    String status = "unpaid";
    String prepayId;

    Order(String sn, String gameOrderSn, String openid, String amount, String payType, String goodsName,
          String goodsDes, String extraInfo, String redirectUri, String createdTime) {
        this.sn = sn;
        this.gameOrderSn = gameOrderSn;
        this.openid = openid;
        this.amount = amount;
        this.payType = payType;
        this.goodsName = goodsName;
        this.goodsDes = goodsDes;
        this.extraInfo = extraInfo;
        this.redirectUri = redirectUri;
        this.createdTime = createdTime;
    }
}
