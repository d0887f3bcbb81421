/*
 * Keeps one IBaseClient per type string in a process-wide singleton and routes requests to it. The
 * map is shared with app.core.ClientManager, so clients registered there are found here too. put
 * closes any client already stored under the type and opens the new one before storing it, and
 * remove closes the client before dropping it. Both send overloads look the client up by type and
 * throw IllegalArgumentException when the type is empty, the request is null or no client is
 * registered. Requests and responses are logged only after formatStringByStar masks them.
 */
package com.huawei.smartspeaker.client;

import android.text.TextUtils;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.base.IBaseClient;
import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.struct.BaseMap;
import com.huawei.hilink.common.struct.BaseRequest;
import com.huawei.hilink.common.util.CommonLibUtil;
import com.huawei.smartspeaker.client.restful.RestfulClient;

/**
 * 客户端管理器
 * 管理客户端的打开、获取、添加与发送请求业务
 *
 */

public class ClientManager
{
    private static final String TAG = "ClientManager";

    /**
     * Closes the bracketed type tag that each log line here opens with "【".
     */
    private static final String RIGHT_BRACKET = "】";

    /**
     * Type key on which the asynchronous send checks RestfulClient availability before sending.
     */
    private static final String SKILL = "skill";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly built instance.
     */
    private static volatile ClientManager sInstance;

    private static final Object LOCK = new Object();

    /**
     * Keyed by client type; holds at most one client per type. It is the store of app.core.ClientManager, where the
     * Client module registers its clients, so this manager's callers find them.
     */
    private final BaseMap<String, IBaseClient> mClientMap = app.core.ClientManager.getInstance().clients;

    /**
     * 内部构造函数
     */
    private ClientManager()
    {
    }

    /**
     * 获取实例(单例模式)
     *
     * @return instance 实例化
     */
    public static ClientManager getInstance()
    {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (sInstance == null)
        {
            synchronized (LOCK)
            {
                if (sInstance == null)
                {
                    sInstance = new ClientManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 存放客户端到Map中
     *
     * @param type 客户端类型
     * @param client 客户端
     */
    public void put(String type, IBaseClient client) throws IllegalArgumentException
    {
        if (TextUtils.isEmpty(type) || client == null)
        {
            throw new IllegalArgumentException("type or client is null");
        }
        // Closing the displaced client matters because once the map entry is overwritten nothing
        // here can reach it to close it. Putting the same instance twice closes it and then opens
        // it again.
        IBaseClient oldClient = mClientMap.get(type);
        if (oldClient != null)
        {
            oldClient.close();
        }
        // The map is changed only after open returns, so an exception from open leaves the
        // previous entry in place, already closed.
        client.open();
        LogUtil.d(TAG, "【", type, RIGHT_BRACKET, "client=", CommonLibUtil.formatStringByStar(client.toString()));
        mClientMap.put(type, client);
    }

    /**
     * 根据客户端类型来移除客户端
     *
     * @param type 客户端类型
     * @throws IllegalArgumentException 异常抛出信息
     */
    public void remove(String type) throws IllegalArgumentException
    {
        if (TextUtils.isEmpty(type))
        {
            throw new IllegalArgumentException("type is null");
        }
        // An unknown type is not an error: nothing is closed and the map remove has no effect.
        IBaseClient client = mClientMap.get(type);
        if (client != null)
        {
            client.close();
        }
        mClientMap.remove(type);
    }

    /**
     * 发送请求到对应的客户端
     *
     * @param type 客户端类型
     * @param request 请求
     * @param call 回调
     * @throws IllegalArgumentException 异常抛出信息
     */
    public void send(String type, BaseRequest request, IBaseCall<? extends Throwable, Object> call)
        throws IllegalArgumentException
    {
        if (TextUtils.isEmpty(type) || request == null)
        {
            throw new IllegalArgumentException("type or request is null");
        }
        IBaseClient client = mClientMap.get(type);
        if (client == null)
        {
            throw new IllegalArgumentException("Fail to find client=" + type);
        }
        // The check applies only when the type is "skill" and the stored client is a
        // RestfulClient. Any other type or client class goes straight to sending.
        if (SKILL.equals(type) && (client instanceof RestfulClient))
        {
            RestfulClient restfulClient = (RestfulClient) client;
            if (!restfulClient.isAtAvailable())
            {
                throw new IllegalArgumentException("at is unavailable" + type);
            }
        }
        LogUtil.d(TAG, "A【", type, RIGHT_BRACKET, CommonLibUtil.formatStringByStar(request.toString()));
        // The result reaches the caller only through call. This overload logs the request and
        // nothing else.
        client.send(request, call);
    }

    /**
     * 发送请求到对应的客户端,并获取应答包
     *
     * @param type 客户端类型
     * @param request 请求
     * @return 应答包
     * @throws IllegalArgumentException 异常抛出信息
     */
    public Object send(String type, BaseRequest request) throws IllegalArgumentException
    {
        if (TextUtils.isEmpty(type) || request == null)
        {
            throw new IllegalArgumentException("type or request is null");
        }
        IBaseClient client = mClientMap.get(type);
        if (client == null)
        {
            throw new IllegalArgumentException("Fail to find client=" + type);
        }
        LogUtil.d(TAG, "A【", type, RIGHT_BRACKET, CommonLibUtil.formatStringByStar(request.toString()));
        Object result = client.send(request);
        // The response is logged through result.toString(), so a null result from the client
        // throws NullPointerException here instead of being returned.
        LogUtil.d(TAG, "(", type, ")", "response=" + CommonLibUtil.formatStringByStar(result.toString()));
        return result;
    }

    /**
     * 查询客户端是否存在
     *
     * @param type 客户端类型
     * @return true 存在, false 不存在
     */
    public boolean queryClient(String type)
    {
        if (TextUtils.isEmpty(type))
        {
            return false;
        }

        // Reports only whether an entry exists, not whether that client is still open.
        return mClientMap.get(type) != null;
    }
}
