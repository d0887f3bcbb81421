/*
 * Groups the callback through which request results arrive as a BaseEntityModel.
 */
package com.huawei.hilink.networkconfig.common;

import com.huawei.hilink.networkconfig.coap.BaseEntityModel;

public interface IEntity {
    interface IEntityResponseCallback {
        /**
         * 回调接口
         *
         * @param baseEntityModel 实体对象
         */
        void onResponse(BaseEntityModel baseEntityModel);
    }
}
