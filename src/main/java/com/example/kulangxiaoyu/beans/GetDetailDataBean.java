package com.example.kulangxiaoyu.beans;

import java.util.List;

/**
 * Reply of getSportDetailTotal: the detail data of the asked day.
 */
public class GetDetailDataBean {
	public List<DetailDataBean> errDesc;
}
