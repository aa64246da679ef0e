package com.example.kulangxiaoyu.beans;

import com.example.kulangxiaoyu.model.BatTable;
import java.util.List;

/**
 * The report of one finished training, with its strokes.
 */
public class TrainReportBean {
	public ErrDesc errDesc;

	public static class ErrDesc {
		public String ID;
		public String MaxSpeed;
		public String TargetAmount;
		public String Amount;
		public String Duration;
		public String Finished;
		public String UpdateTime;
		public List<BatTable> Detail;
	}
}
