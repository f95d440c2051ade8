/*
 * Callbacks the presenter makes on the reply screen: show a non-empty reply list, show the empty
 * state, or confirm a posted reply.
 */
package com.tellazo.cinema.ui.videodetail.comment;

import com.tellazo.cinema.base.BaseView;
import com.tellazo.cinema.bean.responbody.videodetail.Comment;

import java.util.List;

public interface SubCommentView extends BaseView {
    /**
     * 显示二级评论列表
     *
     * @param list 二级评论
     */
    void getSubComment(List<Comment> list);


    /**
     * 评论列表为空
     */
    void emptySubComment();

    /**
     * 发布二级评论成功
     */
    void sendSubCommentSuccess();
}
