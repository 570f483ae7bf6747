/*
 * Serves market list and item-detail requests as LiveData. Each method creates a new
 * MediatorLiveData, passes it with the request argument to the TaskDispatcher inherited from
 * BaseRepository, and returns it right away, so callers get results only by observing the returned
 * object.
 */
package com.veltevan.qutouba.service.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;

import com.veltevan.qutouba.service.core.ServiceManager;
import com.veltevan.qutouba.service.core.TaskDispatcher;
import com.veltevan.qutouba.service.ad.MarketItem;
import com.veltevan.qutouba.service.data.Resource;

import java.util.List;

public class MarketRepository extends BaseRepository {

    public MarketRepository(ServiceManager manager, TaskDispatcher dispatcher) {
        super(manager, dispatcher);
    }

    /**
     * 商城列表数据
     */
    public LiveData<Resource<List<MarketItem>>> getMarketList(String market){
        MediatorLiveData<Resource<List<MarketItem>>> results = new MediatorLiveData<>();

        // The market string goes to the dispatcher's stock-list load unchanged; no null or empty
        // check happens here.
        dispatcher.loadStockList(results, market);

        return results;
    }

    /**
     * 商城详情数据
     */
    public LiveData<Resource<MarketItem>> getMarketItem(int item){
        MediatorLiveData<Resource<MarketItem>> results = new MediatorLiveData<>();

        // The item id is passed as is, with no range check.
        dispatcher.loadStockDetail(results, item);

        return results;
    }

    @Override
    public void release() {

    }
}
