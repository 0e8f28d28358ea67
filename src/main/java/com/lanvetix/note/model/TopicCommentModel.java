/*
 * Holds one topic detail: the topic itself, which starts null, and one page of comments, which
 * starts as an empty list.
 */
package com.lanvetix.note.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情：话题信息和一页评论（api/topic/topicview 的 data）
 */
public class TopicCommentModel {
	private TopicModel topicinfo;
	private List<Comment> list = new ArrayList<Comment>();

	public TopicModel getTopicinfo() {
		return topicinfo;
	}

	public List<Comment> getList() {
		return list;
	}
}
