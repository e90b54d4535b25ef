// Stand-in for Huawei's update SDK ApkUpgradeInfo (not the real thing): carries nothing.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
