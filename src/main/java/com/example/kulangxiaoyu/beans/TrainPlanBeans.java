package com.example.kulangxiaoyu.beans;

/**
 * Reply of adding a training plan: the new plan's ID.
 */
public class TrainPlanBeans {
	private ErrDescBean errDesc;

	public ErrDescBean getErrDesc() {
		return errDesc;
	}

	public static class ErrDescBean {
		private String ID;

		public String getID() {
			return ID;
		}
	}
}
