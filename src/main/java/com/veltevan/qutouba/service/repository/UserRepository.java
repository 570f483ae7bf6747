/*
 * Combines two roles. Request methods create a new MediatorLiveData, pass it with their arguments
 * to the TaskDispatcher and return it at once. A set of long-lived LiveData fields act as shared
 * channels. Because RepositoryHolder keeps a single UserRepository, every view model that obtains
 * it reads and writes the same channels, so a value set from one screen reaches observers on
 * another. The URL and tip channels are set with setValue, while points and full-screen use
 * postValue.
 */
package com.veltevan.qutouba.service.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;

import com.veltevan.qutouba.service.core.ServiceManager;
import com.veltevan.qutouba.service.core.TaskDispatcher;
import com.veltevan.qutouba.service.ad.FeedNotice;
import com.veltevan.qutouba.service.ad.NoticeItem;
import com.veltevan.qutouba.service.ad.Report;
import com.veltevan.qutouba.service.data.Resource;

import java.util.List;

public class UserRepository extends BaseRepository{

    /**
     * The channels are created with the object and never replaced, so observers registered once
     * stay attached for its whole life; each starts with no value until first set.
     */
    private MediatorLiveData<Integer> points = new MediatorLiveData<>();
    private MediatorLiveData<Boolean> fullScreen = new MediatorLiveData<>();
    private MediatorLiveData<String> urlEvent = new MediatorLiveData<>();
    private MediatorLiveData<String> newsFlashUrl = new MediatorLiveData<>();
    private MediatorLiveData<String> newsUrl = new MediatorLiveData<>();
    private MediatorLiveData<String> analyzeUrl = new MediatorLiveData<>();
    private MediatorLiveData<String> tip = new MediatorLiveData<>();

    public UserRepository(ServiceManager manager, TaskDispatcher dispatcher) {
        super(manager, dispatcher);
    }

    public LiveData<Resource<Boolean>> report(Report report){
        MediatorLiveData<Resource<Boolean>> results = new MediatorLiveData<>();

        dispatcher.report(results, report);

        return results;
    }

    /**
     * A null lastNid is passed through unchanged to the dispatcher, which decides how to treat it.
     */
    public LiveData<Resource<List<FeedNotice>>> loadNotifications(Integer lastNid, int count){
        MediatorLiveData<Resource<List<FeedNotice>>> results = new MediatorLiveData<>();

        dispatcher.loadNotifications(results, lastNid, count);

        return results;
    }

    /**
     * Same pattern as loadNotifications, but fills a list of NoticeItem from the dispatcher's
     * notice load; lastNid may be null here too.
     */
    public LiveData<Resource<List<NoticeItem>>> loadNotices(Integer lastNid, int count){
        MediatorLiveData<Resource<List<NoticeItem>>> results = new MediatorLiveData<>();

        dispatcher.loadNotices(results, lastNid, count);

        return results;
    }

    /**
     * Returns the MediatorLiveData type rather than LiveData, so callers can also add sources to
     * the result or set it themselves.
     */
    public MediatorLiveData<Resource<Boolean>> sendFeedback(String content){
        MediatorLiveData<Resource<Boolean>> results = new MediatorLiveData<>();

        dispatcher.sendFeedback(results, content);

        return results;
    }

    public LiveData<Resource<Boolean>> updateUserConfig(String key){
        MediatorLiveData<Resource<Boolean>> results = new MediatorLiveData<>();

        dispatcher.updateUserConfig(results, key);

        return results;
    }

    /**
     * setValue must run on the main thread and notifies active observers before returning, unlike
     * the postValue setters further down.
     */
    public void setUrlEvent(String value){
        urlEvent.setValue(value);
    }

    public MediatorLiveData<String> getUrlEvent(){
        return urlEvent;
    }

    public void setNewsFlashUrl(String value){
        newsFlashUrl.setValue(value);
    }

    public MediatorLiveData<String> getNewsFlashUrl(){
        return newsFlashUrl;
    }

    public void setNewsUrl(String value){
        newsUrl.setValue(value);
    }

    public MediatorLiveData<String> getNewsUrl(){
        return newsUrl;
    }

    public void setAnalyzeUrl(String value){
        analyzeUrl.setValue(value);
    }

    public MediatorLiveData<String> getAnalyzeUrl(){
        return analyzeUrl;
    }

    public void setTip(String value){
        tip.setValue(value);
    }

    public MediatorLiveData<String> getTip(){
        return tip;
    }

    public MediatorLiveData<Integer> getPoints(){
        return points;
    }

    /**
     * postValue delivers asynchronously, so a read right after this may still see the old points,
     * and only the last of several quick posts is delivered.
     */
    public void setPoints(int item){
        points.postValue(item);
    }

    public void setFullScreen(boolean result){
        // Like setPoints, this posts to the main thread, so it may be called from any thread.
        fullScreen.postValue(result);
    }

    public MediatorLiveData<Boolean> getFullScreen(){
        return fullScreen;
    }

    @Override
    public void release() {

    }
}
