/*
 * Callbacks from CommentPresenter: the fetched comment list, which may be empty, and one of four
 * outcomes for each comment that was sent.
 */
package com.tellazo.cinema.ui.videodetail.comment;

import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.bean.responbody.videodetail.Comment;

import java.util.List;

public interface CommentView {
  void loadContentList(List<Comment> listData);
  void commitSucess();
  void commitFailure(ErroEntity erroEntity);
  void commitErro();
  void onTokenInvalid();
}
