/*
 * BaseRequest also turns the implementing object's non-static simple fields into request params.
 */
package com.lanbero.gamesdk.common.network.config;

/**
 * desc   : 请求接口：getApi 返回拼在主机后面的路径
 */
public interface IRequestApi {

    String getApi();
}
