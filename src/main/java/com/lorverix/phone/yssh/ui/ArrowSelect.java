package com.lorverix.phone.yssh.ui;

/**
 * Which of the three selection arrows is chosen: left, center or right.
 */
public enum ArrowSelect{
	ArrowSelectLeft,    // 左选择箭头
	ArrowSelectCenter,  // 中间选择箭头
	ArrowSelectRight    // 右选择箭头
}
