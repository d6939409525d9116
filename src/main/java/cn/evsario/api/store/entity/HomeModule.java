/*
 * Module record extended with its owning account, its yqId and a flag.
 */
package cn.evsario.api.store.entity;

import cn.evsario.model.user.ListModule;

/**
 * 首页模块（按账号和园区保存），flag 为 1 时有新消息
 */
public class HomeModule extends ListModule {
    public String account;
    public String yqId;
    public int flag;
}
