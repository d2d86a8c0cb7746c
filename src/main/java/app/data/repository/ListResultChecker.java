package app.data.repository;

import com.velnevia.apartment.platform.data.model.ModelListBridge;

import e.a.r.e_2;

public final class ListResultChecker implements e_2 {
    private final BaseService service;

    public ListResultChecker(BaseService service) {
        this.service = service;
    }

    @Override
    public final Object a(Object obj) {
        return this.service.checkList((ModelListBridge) obj);
    }
}
