package com.raldalin.sns.model.user;

import com.google.code.morphia.annotations.Embedded;

/**
 * 默认关注的用户，嵌入在 VstockZone 中
 */
@Embedded
public class DefaultFollowingUsers {

}
