/*
 * Gives market screens the market list and single items by delegating to the MarketRepository held
 * by the ServiceManager; each call starts a new dispatcher request and returns its own LiveData.
 */
package com.veltevan.qutouba.service.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.veltevan.qutouba.service.ad.MarketItem;
import com.veltevan.qutouba.service.data.Resource;
import com.veltevan.qutouba.service.repository.MarketRepository;

import java.util.List;

/**
 * 商城viewModel
 */
public class MarketViewModel extends BaseViewModel {

    private MarketRepository marketRepository;

    public MarketViewModel(@NonNull Application application) {
        super(application);

        this.marketRepository = services.getMarketRepository();
    }

    public LiveData<Resource<List<MarketItem>>> loadMarkets(String value){
        return marketRepository.getMarketList(value);
    }

    /**
     * value is the item id passed to getMarketItem; nothing is cached, so repeated calls load
     * again.
     */
    public LiveData<Resource<MarketItem>> loadMarket(int value){
        return marketRepository.getMarketItem(value);
    }
}
