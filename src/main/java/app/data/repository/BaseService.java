/*
 * Base class for the repository services. The constructor builds the API object for the interface
 * named by the subclass's type argument. Each transformer maps every response through a check
 * method, then composes RxSchedulers.apply(). A check method throws ApiException on a null
 * response, on a code other than 1, or on a missing payload. Subclasses call getApi(), invoke an
 * endpoint and compose the transformer that matches the result shape.
 */
package app.data.repository;

import android.text.TextUtils;

import com.velnevia.apartment.platform.data.model.ModelBridge;
import com.velnevia.apartment.platform.data.model.ModelListBridge;

import app.data.ApiException;
import app.data.ApiFactory;
import app.data.RxSchedulers;

import io.reactivex.ObservableTransformer;

import java.lang.reflect.ParameterizedType;
import java.util.List;

public abstract class BaseService<T> {

    public T api;

    /**
     * This works only when the concrete class directly extends BaseService with a concrete type
     * argument, such as BaseService<HouseApi>. A raw or deeper subclass has no ParameterizedType
     * superclass, so the cast throws ClassCastException.
     */
    public BaseService() {
        // 接口类型取自子类声明的泛型参数
        Class<T> clazz = (Class<T>) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        api = ApiFactory.getInstance().create(clazz);
    }

    public T getApi() {
        return api;
    }

    /*
     * 释放资源
     */
    public void release() {
        // After this, getApi() returns null, so callers must get a new instance rather than reuse
        // this one.
        this.api = null;
    }

    /**
     * 校验Boolean结果并取出data
     */
    public ObservableTransformer<ModelBridge<Boolean>, Boolean> transformBoolean() {
        return ob -> ob.map(bridge -> {
            // A false payload passes through and is emitted; only a null payload fails.
            checkBoolean(bridge);
            return bridge.data;
        }).compose(RxSchedulers.apply());
    }

    /**
     * 校验结果并取出data对象
     */
    public <M> ObservableTransformer<ModelBridge<M>, M> transformModel() {
        return ob -> ob.map(bridge -> {
            checkModel(bridge);
            return bridge.data;
        }).compose(RxSchedulers.apply());
    }

    /**
     * 校验结果为非空列表并取出data
     */
    public <M> ObservableTransformer<ModelBridge<M>, M> transformData() {
        return ob -> ob.map(bridge -> {
            checkNonEmptyList(bridge);
            return bridge.data;
        }).compose(RxSchedulers.apply());
    }

    /**
     * 校验分页列表结果
     */
    public <M> ObservableTransformer<ModelListBridge<M>, ModelListBridge<M>> transformList() {
        // Unlike the other transformers, this one emits the whole ModelListBridge, so callers keep
        // the paging info.
        return ob -> ob.map(new ListResultChecker(this)).compose(RxSchedulers.apply());
    }

    /**
     * 判断list是否存在结果，第一页为空时抛出异常
     */
    public final <M> ModelListBridge<M> checkList(ModelListBridge<M> resp) {
        if (resp == null) {
            throw new ApiException(10001);
        }
        if (resp.code != 1) {
            throw new ApiException(resp.code, resp.msg);
        }
        List<M> data = resp.data;
        if (data == null) {
            throw new ApiException(-1);
        }
        // Only an empty first page is an error. Page 2 with an empty list, or any empty list
        // without pageInfo, is returned as is, so paging can stop quietly.
        if (resp.pageInfo != null && resp.pageInfo.page == 1 && data.isEmpty()) {
            throw new ApiException(-2);
        }
        return resp;
    }

    /**
     * 判断data对象是否存在
     */
    public <M> ModelBridge<M> checkModel(ModelBridge<M> resp) {
        if (resp == null) {
            throw new ApiException(10001);
        }
        if (resp.code != 1) {
            throw new ApiException(resp.code, resp.msg);
        }
        if (resp.data == null) {
            throw new ApiException(-1);
        }
        return resp;
    }

    /**
     * 判断Boolean结果是否存在
     */
    public final ModelBridge<Boolean> checkBoolean(ModelBridge<Boolean> resp) {
        if (resp == null) {
            throw new ApiException(10001);
        }
        if (resp.code != 1) {
            throw new ApiException(resp.code, resp.msg);
        } else if (resp.data == null) {
            // A null payload with a message becomes code 0 carrying that message; without a
            // message it becomes code 10002.
            if (!TextUtils.isEmpty(resp.msg)) {
                throw new ApiException(0, resp.msg);
            }
            throw new ApiException(10002);
        }
        return resp;
    }

    /**
     * 判断是否非空列表
     */
    public final <M> ModelBridge<M> checkNonEmptyList(ModelBridge<M> resp) {
        if (resp == null) {
            throw new ApiException(10001);
        }
        if (resp.code != 1) {
            throw new ApiException(resp.code, resp.msg);
        }
        // This assumes the payload is a List; any other type fails here with ClassCastException
        // rather than an ApiException.
        List list = (List) resp.data;
        if (list == null || list.isEmpty()) {
            throw new ApiException(-2);
        }
        return resp;
    }
}
