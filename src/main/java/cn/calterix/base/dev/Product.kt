/*
 * Groups identifier strings into named device categories. Each category is a read-only list in the
 * companion object, so callers reach it as Product.NAME without an instance. A category test is
 * membership in one list. The lists are not disjoint, so one id can belong to several categories.
 * An empty list matches nothing.
 */
package cn.calterix.base.dev

class Product {
    /**
     * Product holds no state of its own, so every value here is shared by all callers.
     */
    companion object {
        //明装灯
        val MODE_LIGHT = listOf(
            "a1Y2T7U16NL",
            "a1gwe5NWDFY",
            "a1CSkk9V2bo",
            "a12sHCkO6eL",
            "a1p0o38YLqn",
            "a1G9AGUvGjr",
            "a1uEPpLYrfR",
            "a1JS0g3z2TE",
            "a1sCRRAGgFo",
            "a1u4HlTLUV6",
            "a1RcLLLZ0Lo",
            "a1PV5Egqm37",
            "a17Epa92WZu",
            "a1vjVY4b1pZ",
            "a1x4zWxe5oe",
            "a1XefQCuqmv",
            "a1ECgePuizE",
            "a1lYjXe9IRX", // 新环境音灯
        )

        //暗装灯
        val LIGHT = listOf(
            "a1M0CpsdjOm",
            "a1AsNJtUFXz",
            "a10gh6AENPL",
            "a1trGqZTiMm",
            "a16gRHoX2FA",
            "a1dSzoqbJlh",
            "a1ZbWoV9MBM",
            "a1GyBzcGIzK",
            "a1XNNo8t9Av",
            "a1qoNw7JXbh",
            "a11jOC5ECty",
        )

        //（明装）氛围灯
        val AMP_LIGHT = listOf<String>(
        )

        //（暗装）氛围灯
        val BASIC_LIGHT = listOf(
            "a1qzjrbuSOb",
            "a11NwBRn7fC",
        )

        //普通窗户
        val NORMAL_WINDOW = listOf(
            "a12iAjwxLl9",
            "a1f83RSlYlK"
        )

        //语音盒子
        val MP3 = listOf(
            "a1Iz83byEM1",
            "a1jv2KHwdPP"
        )

        //百叶窗
        val WINDOW_BLINDS = listOf(
            "a1BX7eePp5Q",
            "a1FErCO2bpn"
        )

        //顶悬窗
        val TOP_HUNG_WINDOW = listOf(
            "a1WojDamvTe",
            "a1PjJyti4ju"
        )

        val CURTAIN = listOf(
            "a1MQisZXSiT",
        )

        val CUPBOARD_LITE = listOf(
            "a1yEGs5L3xX",
            "a1hEBhgcgoi"
        )

        /**
         * CUPBOARD_ELITE and CUPBOARD_ELITE_VERSION_A hold one id each and share none, so the two
         * editions are told apart only by which list contains the id.
         */
        val CUPBOARD_ELITE = listOf(
            "a14FxJqpBP8"
        )

        val CUPBOARD_ELITE_VERSION_A = listOf(
            "a1KA3KJdLkv"
        )

        val LEVITATION_DOOR = listOf(
            "a176sNnBLyH",
            "a1Kn23tUHzy",
            "a1geGJ1YZQp",
            "a1Ge4N5Pzzo"
        )

        /**
         * Shares no id with LEVITATION_DOOR, so a check against the older list alone misses these
         * doors.
         */
        val LEVITATION_DOOR_NEW = listOf(
            "a1yd3YP8iGe",
        )

        val FRESH_WIND = listOf(
            "a19ydFwd1sp",
            "a1WHW9uaAmX"
        )

        val ENTRANCE_DOOR = listOf(
            "a1SEa1CWYZ4",
            "a1UTabEfJ7Y",
            "a1zsPguIcrx",
            "a1aJkkHtLqZ"
        )

        val WARDROBE = listOf(
            "a1LTGPZ8vXP",
            "a1qaDERw1ku",
            "a11Wzjd21Jg",
            "a1qjx4QtD5m",
            "a1PJfQabHH5"
        )

        val ENVIRONMENT_SENSOR = listOf(
            "a12r2DCSY5w",
            "a1FKmvQQ4RS"
        )

        /**
         * Both ids here also appear in SENSOR, so a weather sensor also matches that broader list.
         */
        val WEATHER_SENSOR = listOf(
            "a1ol3xwaSAS",
            "a14ey0fWWuA"
        )

        /**
         * Two ids here also sit in WEATHER_SENSOR and three in ELECTRICAL_SOCKET, so the category
         * such an id falls into depends on which list a caller tests first.
         */
        val SENSOR = listOf(
            "a14ey0fWWuA",
            "a1y9hzUPIzN",
            "a1ol3xwaSAS",
            "a18qFEaADWJ",
            "a1GqzaWEsKk",
            "a1rLJTful0e",
            "a1pskLqR79G"
        )

        val ELECTRICAL_SOCKET = listOf(
            "a1pskLqR79G",
            "a1rLJTful0e",
            "a1GqzaWEsKk",
            "a1apjpv0Fpk",
            "a1apjpv0Fpk"
        )

        val ELECTRIC_BOX = listOf(
            "a1k1tZxS9Dy",
            "a1tON67eoeS"
        )

        val BED = listOf(
            "a1vkkxlR9KJ",
            "a1NSYyuE86A"
        )
    }
}
