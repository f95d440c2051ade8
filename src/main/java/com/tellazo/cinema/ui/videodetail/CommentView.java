/*
 * Callbacks from CommentPresenter: the loaded comment list, and the outcome of posting a comment
 * (success, server failure, request error or invalid token).
 */
package com.tellazo.cinema.ui.videodetail;

import com.tellazo.cinema.bean.responbody.ErroEntity;
import com.tellazo.cinema.bean.responbody.videodetail.Comment;

import java.util.List;

public interface CommentView {
	void loadContentList(List<Comment> list);

	void commitSucess();

	void commitFailure(ErroEntity erroEntity);

	void commitErro();

	void onTokenInvalid();
}
