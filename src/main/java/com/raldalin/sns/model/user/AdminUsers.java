package com.raldalin.sns.model.user;

import com.google.code.morphia.annotations.Embedded;

/**
 * 冠军队用户，嵌入在 VstockZone 中
 */
@Embedded
public class AdminUsers {

}
