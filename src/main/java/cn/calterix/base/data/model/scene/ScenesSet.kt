package cn.calterix.base.data.model.scene

/**
 * KR:씬스가 가지고 있는 오퍼레이션 데이터
 */
data class ScenesSet(
    val actionSceneIds: String = "",
    /**
     * KR:이름
     */
    val actionSceneName: String = "",
    /**
     * KR:행동 종류
     */
    val actionType: String = "",
    /**
     * KR:행동 종류 이름
     */
    val actionTypeStr: String = "",
    val createBy: String = "",
    val createTime: String = "",
    /**
     * KR:데이터 유형
     */
    val dataType: String = "",
    /**
     * KR:장치 속성 id
     */
    val deviceAttrId: String = "",
    /**
     * KR:장치 속성 key
     */
    val deviceAttrKey: String = "",
    /**
     * KR:장치 속성 이름
     */
    val deviceAttrName: String = "",
    /**
     * KR:기기 속성 값
     */
    val deviceAttrValue: String = "",
    val deviceId: String = "",
    /**
     * 기기별칭
     */
    val deviceName: String = "",
    val deviceServiceId: String = "",
    val deviceServiceName: String = "",
    /**
     * KR: 기업 id
     */
    val enterpriseId: String = "",
    /**
     * KR: 집 id
     */
    val homeId: String = "",
    val id: String = "",
    val isDisable: String = "",
    val ntfCode: String = "",
    val ntfCodeName: String = "",
    val productId: String = "",
    val productServiceId: String = "",
    val productServiceName: String = "",
    val roomId: String = "",
    val ruleGroupId: String = "",
    val sceneId: String = "",
    val serviceIdentifier: String = "",
    val serviceIdentifierName: String = "",
    val sortNum: String = "",
    val updateBy: String = "",
    val updateTime: String = "",
    val userId: String = ""
)
