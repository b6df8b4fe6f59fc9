/*
 * One bound card from the QryBindCrdInfo list; ResponseParams.fill sets each public String field
 * from the reply key of the same name.
 */
package com.velrorio.pay.entity.response.bindcard;

/**
 * 已绑定的银行卡; crdTyp "0" 储蓄卡, "1" 信用卡
 */
public class BindCard {
    public String crdTyp;
    public String agrNo;
    public String bankName;
    public String cardNum;
    public String bnkNo;
    public String bnkPhone;
}
