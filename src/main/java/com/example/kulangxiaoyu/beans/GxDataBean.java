package com.example.kulangxiaoyu.beans;

/**
 * Placeholder kept beside each stroke sample of a single shot, one per sample index.
 */
public class GxDataBean {
}
