package zty.sdk.model;

/**
 * 服务器返回的 SDK 对象
 */
public interface SDKObject {
}
