package cn.cyvoza.stockalert.bean.eventbus

/**
 * 草稿箱要刷新，删除了数据，或新增了数据
 */
class CommunityDraftRefresh
