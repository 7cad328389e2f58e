package com.lorverix.phone.yssh.ui;

/**
 * Recorder states: ready, recording, paused and playing back.
 */
public enum AudioRecordState {
	AudioRecordState_Ready,     // 就绪状态
	AudioRecordState_Recording, // 录音状态
	AudioRecordState_Pause,     // 暂停状态
	AudioRecordState_Player     // 播放状态
}
