/*
 * Declares the movie store's view and presenter pair: the view receives the tag list and the
 * carousel list, each with a flag saying that load succeeded.
 */
package com.tellazo.cinema.ui.movie;

import com.tellazo.cinema.base.BasePresenter;
import com.tellazo.cinema.base.BaseView;
import com.tellazo.cinema.bean.responbody.CarouselData;
import com.tellazo.cinema.bean.responbody.MovieTag;

import java.util.List;

public interface MoviceContract {
    interface MoviceView extends BaseView {
        void loadMovieType(List<MovieTag> list, boolean hasLoaded);

        void loadCarousel(List<CarouselData> list, boolean hasLoaded);
    }

    interface Presenter extends BasePresenter<MoviceView> {

    }
}
