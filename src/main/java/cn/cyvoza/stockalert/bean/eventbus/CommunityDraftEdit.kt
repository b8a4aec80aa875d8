/*
 * Mutable payload for the draft-editing state, built by one of three constructors. Any field a
 * constructor does not set keeps its default: type 0, articleType 1, isEdit false.
 */
package cn.cyvoza.stockalert.bean.eventbus

/**
 * 编排草稿，底部工具栏出现
 */
class CommunityDraftEdit {
    var type: Int = 0 // 文章形式
    var articleType = 1 // 文章类型
    var isEdit = false // 正在编辑草稿，未点取消固定为可编辑

    constructor(type: Int, articleType: Int) {
        this.type = type
        this.articleType = articleType
    }

    constructor(isEdit: Boolean) {
        this.isEdit = isEdit
    }

    constructor(isEdit: Boolean, type: Int, articleType: Int) {
        this.type = type
        this.articleType = articleType
        this.isEdit = isEdit
    }
}
