package com.mitemex.hangzhoubanshi.domain.models

import java.io.Serializable

// 项目实例类
data class Stage(
    var stageId: Long,          // 项目实例ID
    var stageName: String,       // 项目实例名称
    var stageType: String,       // 子项目标识
    var stageConfigType: String, // 项目名目（类型）
    var status: String,         // 阶段状态
    var stagePosition: String,   // 阶段环节
    var stageArea: String,       // 办理地区
    var version: String,         // 服务版本
    var childrenStagId: String,  // 办理模式
    var applicationId: String,   // 申请项实例ID
    var remark: String,          // 备注

    var stageList: ArrayList<Stage>?, // 流程集
    var applicationList: ArrayList<Application>? // 申请项集
): Serializable
