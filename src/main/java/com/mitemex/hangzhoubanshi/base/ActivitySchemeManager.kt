package com.mitemex.hangzhoubanshi.base

object ActivitySchemeManager {

    private const val SCHEME = "banshi://"
    val ACTIVITY_MAIN = SCHEME + "main"
    val ACTIVITY_WELCOME = SCHEME + "welcome"
    val ACTIVITY_GUIDE = SCHEME + "guide"

    /**
     * The name says city but the path is "choose_area".
     */
    val ACTIVITY_CHOOSE_CITY = SCHEME + "choose_area"
    val ACTIVITY_SCANNER = SCHEME + "scanner"

    val ACTIVITY_TASK_SHOW = SCHEME + "department_items"
    /**
     * This path is "items", while ACTIVITY_WORK_DETAIL further down uses "newItems", so the two
     * strings never equal each other.
     */
    val ACTIVITY_TASK_SHOW_DETAIL = SCHEME + "items"
    val ACTIVITY_WEB_VIEW = SCHEME + "web_view"

    val ACTIVITY_REGISTER = SCHEME + "register"
    val ACTIVITY_LOGIN = SCHEME + "login"
    val ACTIVITY_ONLINE_PAY = SCHEME + "online_pay"
    val ACTIVITY_FIND_PASSWORD = SCHEME + "find_password"

    val ACTIVITY_WORK_THEME_LIST = SCHEME + "work_theme"
    val URL_GET_IMAGE_LIST = SCHEME + "img_folder_list_ui"

    //使用帮助
    val ACTIVITY_HELP = SCHEME + "help_center"
    //用户信息
    val ACTIVITY_USER_INFO = SCHEME + "user_info"
    //文章详情
    val ACTIVITY_ARTICAL_DETAIL = SCHEME + "article_detail"
    //搜索
    val ACTIVITY_SEARCH = SCHEME + "search"
    //评价
    val ACTIVITY_EVALUATE = SCHEME + "evaluate"
    //我的事项
    val ACTIVITY_MINE_TASK = SCHEME + "mine_task"
    //我的预约
    val ACTIVITY_MINE_APPOINTMENT = SCHEME + "appointment"
    //重置密码
    val ACTIVITY_RESET_PASSWORD = SCHEME + "reset_password"
    //地址管理
    val ACTIVITY_ADDRESS_LIST = SCHEME + "address"
    //添加地址
    val ACTIVITY_ADD_ADDRESS = SCHEME + "add_address"
    //地址选择
    val ACTIVITY_ADDRESS_CITY_CHOOSE = SCHEME + "address_city_choose"
    //区域服务
    val ACTIVITY_AREA_SERVICE = SCHEME + "area_service"
    //办事清单列表
    val ACTIVITY_WORK_LIST = SCHEME + "work_list"
    //部门列表
    val ACTIVITY_WORK_DEPART_LIST = SCHEME + "work_depart_list"
    //办事详情
    val ACTIVITY_WORK_DETAIL = SCHEME + "newItems"
    //我的收藏
    val ACTIVITY_MINE_COLLECT = SCHEME + "mine_collect"
    //设置
    val ACTIVITY_SETTING = SCHEME + "setting"
    //办事指南
    val ACTIVITY_WOEK_GUIDE = SCHEME + "work_guide"
    //个人信息填写
    val ACTIVITY_WOEK_PERSONAL = SCHEME + "work_personal"
    //办事指南列表
    val ACTIVITY_WOEK_QUIDE_LIST = SCHEME + "work_quide_list"
    //我的下载
    val ACTIVITY_MINE_DOWNLOAD = SCHEME + "downloads"

    /**
     * Distinct from ACTIVITY_MINE_APPOINTMENT, whose path is "appointment" alone.
     */
    val ACTIVITY_MAKE_APPOINTMENT = SCHEME + "make_appointment"

    val ACTIVITY_APPLICATION_MODEL = SCHEME + "appModel"
}
