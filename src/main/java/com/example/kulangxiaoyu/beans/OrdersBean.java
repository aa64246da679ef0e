/*
 * Holds two lists under errDesc: exchange entries, which have a Price, and lottery entries, which
 * do not. Both share the time, icon, name and state fields, all as text.
 */
package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * The user's exchanged and won prizes.
 */
public class OrdersBean {
	public Order errDesc;

	public static class Order {
		public List<ExchangeListData> ExchangeList;
		public List<LotteryListData> LotteryList;

		public static class ExchangeListData {
			public String CreateTime;
			public String PrizeIcon;
			public String PrizeName;
			public String Price;
			public String State;
		}

		public static class LotteryListData {
			public String CreateTime;
			public String PrizeIcon;
			public String PrizeName;
			public String State;
		}
	}
}
