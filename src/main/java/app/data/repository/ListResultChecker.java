/*
 * Adapts BaseService.checkList to an RxJava Function so that transformList can pass it to map. It
 * uses raw types and casts each item to ModelListBridge.
 */
package app.data.repository;

import com.velnevia.apartment.platform.data.model.ModelListBridge;

import io.reactivex.functions.Function;

public final class ListResultChecker implements Function {
    private final BaseService service;

    public ListResultChecker(BaseService service) {
        this.service = service;
    }

    @Override
    public final Object apply(Object bridge) {
        return this.service.checkList((ModelListBridge) bridge);
    }
}
