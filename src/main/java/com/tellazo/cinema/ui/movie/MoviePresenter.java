/*
 * Fetches the two parts of the movie store screen and passes them to the attached view.
 * loadMovieType reads the "type" array of the navigation reply into MovieTag objects and forwards
 * it only when non-empty. loadCarousel reads the "movie" array for the current area into
 * CarouselData objects and forwards that list. Both check mView before calling back, so nothing is
 * delivered before attachView or after dettachView.
 */
package com.tellazo.cinema.ui.movie;

import com.tellazo.cinema.Constant;
import com.tellazo.cinema.bean.responbody.CarouselData;
import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.bean.responbody.MovieTag;
import com.tellazo.cinema.utils.IResponBodyImpl;
import com.tellazo.cinema.utils.ResponseBodyParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class MoviePresenter implements MoviceContract.Presenter {
    private MoviceContract.MoviceView mView;
    /**
     * Holds only the tag-list request; the carousel request stays local to loadCarousel, so
     * dettachView does not cancel it.
     */
    private Call call;

    @Override
    public void attachView(MoviceContract.MoviceView view) {
        mView = view;
    }

    @Override
    public void dettachView() {
        if (call != null) {
            // Only a call that has already started is cancelled and cleared.
            if (call.isExecuted()) {
                call.cancel();
                call = null;
            }
        }
        // Late answers then no longer reach the closed screen.
        mView = null;
    }

    public void loadMovieType() {
        call = mRestApi.moviceNavigate();
        ResponseBodyParser.parse(call, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {
                try {
                    String type = new JSONObject(jsonData).getString("type");
                    List<MovieTag> list = gson.fromJson(type, new TypeToken<List<MovieTag>>() {
                    }.getType());
                    if (list != null && list.size() > 0 && mView != null) {
                        mView.loadMovieType(list, true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    public void loadCarousel() {
        Call<String> carousel = mRestApi.loadMoviceCarousel(Constant.CURRENT_AREA);

        ResponseBodyParser.parse(carousel, new IResponBodyImpl() {
            @Override
            public void onSucess(String jsonData, Gson gson) {
                try {

                    String movie = new JSONObject(jsonData).getString("movie");

                    List<CarouselData> list = gson.fromJson(movie, new TypeToken<List<CarouselData>>() {
                    }.getType());
                    // Unlike the tags, a null or empty list is forwarded, and the view skips a
                    // null one.
                    if (mView != null) {
                        mView.loadCarousel(list, true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(String jsonData, ErroEntity erroEntity) {
                // Defers to IResponBodyImpl's own failure handling; the view gets no call.
                super.onFailure(jsonData, erroEntity);
            }
        });
    }
}
