package com.raldalin.sns.model.user;

import com.google.code.morphia.annotations.Embedded;

/**
 * 定时任务设置，嵌入在 VstockZone 中
 */
@Embedded
public class StaticTaskSetting {

}
