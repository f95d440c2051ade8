/*
 * Presenters bind to a view through attachView and release it through dettachView, and every
 * implementer shares one static RestApi.
 */
package com.tellazo.cinema.base;

import com.tellazo.cinema.domain.service.RestApi;

public interface BasePresenter <T extends BaseView > {
    RestApi mRestApi = RestApi.Factory.getInstance(0);

    /**
     * 绑定view方法
     */
    void  attachView(T target  );

    /**
     * 解绑定View方法
     */
    void dettachView();
}
