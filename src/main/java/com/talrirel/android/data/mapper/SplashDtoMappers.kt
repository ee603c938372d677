/*
 * Converts the network DTOs of the splash payload, and of several account and referral responses,
 * into domain models using Kotlin extension functions that are all named toModel.
 * SplashDto.toModel is the root: it walks down into account, servers, activities, texts, referral,
 * reseller, help desk and version control by calling the other mappers, so the models nest the
 * same way as the DTOs. Most fields are copied unchanged. The mappers act only to turn missing
 * values into defaults, to turn absent streaming lists into empty lists, and to drop Shadowsocks
 * servers whose cipher is not in supportedSSMethods.
 */
package com.talrirel.android.data.mapper

import com.talrirel.android.data.remote.dto.AccountDto
import com.talrirel.android.data.remote.dto.ActivitiesDto
import com.talrirel.android.data.remote.dto.BannerDto
import com.talrirel.android.data.remote.dto.CiscoDto
import com.talrirel.android.data.remote.dto.FaqItemDto
import com.talrirel.android.data.remote.dto.HelpDeskDto
import com.talrirel.android.data.remote.dto.ModalDto
import com.talrirel.android.data.remote.dto.OpenVpnConfigDto
import com.talrirel.android.data.remote.dto.OpenVpnDto
import com.talrirel.android.data.remote.dto.PackageAndroidDto
import com.talrirel.android.data.remote.dto.PlatformVersionDto
import com.talrirel.android.data.remote.dto.PremiumTextsDto
import com.talrirel.android.data.remote.dto.ReferralDto
import com.talrirel.android.data.remote.dto.ReferralMenuDto
import com.talrirel.android.data.remote.dto.ReferralValidateResponseDto
import com.talrirel.android.data.remote.dto.ResellerDto
import com.talrirel.android.data.remote.dto.RestorePurchaseResponseDto
import com.talrirel.android.data.remote.dto.ServersDto
import com.talrirel.android.data.remote.dto.ShadowSocksVpnDto
import com.talrirel.android.data.remote.dto.SplashDto
import com.talrirel.android.data.remote.dto.StatusDto
import com.talrirel.android.data.remote.dto.StatusMessageDto
import com.talrirel.android.data.remote.dto.StatusTokenDto
import com.talrirel.android.data.remote.dto.TextColorDto
import com.talrirel.android.data.remote.dto.TextLinkDto
import com.talrirel.android.data.remote.dto.TrialBoxDto
import com.talrirel.android.data.remote.dto.V2rayVpnDto
import com.talrirel.android.data.remote.dto.WireGuardPeerDto
import com.talrirel.android.data.remote.dto.WireGuardServerInfoDto
import com.talrirel.android.data.remote.dto.WireGuardVpnDto
import com.talrirel.android.data.remote.dto.WireInterfaceDto
import com.talrirel.android.domain.AccountModel
import com.talrirel.android.domain.ActivitiesModel
import com.talrirel.android.domain.AndroidVersionControlModel
import com.talrirel.android.domain.BannerModel
import com.talrirel.android.domain.CiscoVpnModel
import com.talrirel.android.domain.FaqItemModel
import com.talrirel.android.domain.HelpDeskModel
import com.talrirel.android.domain.ModalModel
import com.talrirel.android.domain.OpenVpnConfigModel
import com.talrirel.android.domain.OpenVpnModel
import com.talrirel.android.domain.PackageAndroidModel
import com.talrirel.android.domain.PremiumTextsModel
import com.talrirel.android.domain.ReferralMenuModel
import com.talrirel.android.domain.ReferralModel
import com.talrirel.android.domain.ReferralValidateResponse
import com.talrirel.android.domain.ResellerModel
import com.talrirel.android.domain.RestorePurchaseResponseModel
import com.talrirel.android.domain.ServersModel
import com.talrirel.android.domain.ShadowSocksVpnModel
import com.talrirel.android.domain.SplashModel
import com.talrirel.android.domain.StatusMessageModel
import com.talrirel.android.domain.StatusTokenModel
import com.talrirel.android.domain.TextColorModel
import com.talrirel.android.domain.TextLinkModel
import com.talrirel.android.domain.TrialBoxModel
import com.talrirel.android.domain.V2rayVpnModel
import com.talrirel.android.domain.WireGuardPeerModel
import com.talrirel.android.domain.WireGuardServerInfoModel
import com.talrirel.android.domain.WireGuardVpnModel
import com.talrirel.android.domain.WireInterfaceModel

/**
 * ShadowSocksVpnDto.toModel checks each method against this set by exact, case-sensitive string
 * match. A server whose method is not an entry here is dropped from the server lists. Adding a
 * cipher makes such servers appear, and removing one hides every server that uses it.
 */
val supportedSSMethods = setOf(
    "aes-256-gcm",
    "aes-128-gcm",
    "chacha20-ietf-poly1305",
    "chacha20-poly1305",
    "xchacha20-ietf-poly1305",
    "xchacha20-poly1305",
    // Shadowsocks 2022
    "2022-blake3-aes-128-gcm",
    "2022-blake3-aes-256-gcm",
    "2022-blake3-chacha20-poly1305"
)

/**
 * Root mapper for the splash response. The sections account, servers, reseller and helpDesk are
 * mapped through ?., so they stay null when absent. The sections activities, premiumTexts and
 * referral are mapped without a guard, so those DTO fields are read as non-null.
 */
fun SplashDto.toModel(): SplashModel {
    // androidVersionControl comes from the nested versionControl.android entry. If either level is
    // missing, the safe-call chain yields null instead of failing. Only the Android entry of
    // versionControl is read.
    return SplashModel(
        status = status,
        isUserLogin = isUserLogin,
        userId = userId,
        email = email,
        account = account?.toModel(),
        servers = servers?.toModel(),
        activities = activities.map { it.toModel() },
        premiumTexts = premiumTexts.toModel(),
        whatsapp = whatsapp,
        supportEnabled = supportEnabled,
        privacyPolicyLink = privacyPolicyLink,
        termsAndConditionsLink = termsAndConditionsLink,
        referral = referral.toModel(),
        reseller = reseller?.toModel(),
        isAnonymous = isAnonymous,
        androidVersionControl = versionControl?.android?.toModel(),
        helpDesk = helpDesk?.toModel()
    )
}

/**
 * hadSubscriptionBefore is the only field given a default: a missing value becomes false, so the
 * model always holds a plain Boolean. All other fields, userName and password included, are copied
 * unchanged.
 */
fun AccountDto.toModel(): AccountModel {
    return AccountModel(
        isExpired = isExpired,
        isVip = isVip,
        userName = userName,
        password = password,
        remainTitle = remainTitle,
        pastPercent = pastPercent,
        expireAt = expireAt,
        hadSubscriptionBefore = hadSubscriptionBefore ?: false
    )
}

/**
 * A missing searchParams becomes an empty string, so the model holds a non-null value. The
 * OpenVPN, OpenVPN config, WireGuard, Shadowsocks and V2Ray mappers below use the same rule.
 */
fun CiscoDto.toModel(): CiscoVpnModel {
    return CiscoVpnModel(
        uid = uid,
        address = address,
        address2 = address2,
        location = location,
        ip = ip,
        flag = flag,
        notRandomable = notRandomable,
        searchParams = searchParams ?: ""
    )
}

/**
 * Same shape as the Cisco mapper without address2, plus configVersion, which is copied as
 * received.
 */
fun OpenVpnDto.toModel(): OpenVpnModel {
    return OpenVpnModel(
        uid = uid,
        address = address,
        location = location,
        ip = ip,
        flag = flag,
        notRandomable = notRandomable,
        configVersion = configVersion,
        searchParams = searchParams ?: ""
    )
}

fun OpenVpnConfigDto.toModel(): OpenVpnConfigModel {
    return OpenVpnConfigModel(
        version = version,
        body = body,
        searchParams = searchParams ?: ""
    )
}

/**
 * serverInfo is mapped without a null guard, so the DTO must carry it. Its interface and peer
 * parts are converted by the two mappers below.
 */
fun WireGuardVpnDto.toModel(): WireGuardVpnModel {
    return WireGuardVpnModel(
        uid = uid,
        configDetail = configDetail,
        location = location,
        notRandomable = notRandomable,
        flag = flag,
        serverInfo = serverInfo.toModel(),
        searchParams = searchParams ?: ""
    )
}

/**
 * Neither call uses ?., so both the interface and the peer must be present.
 */
fun WireGuardServerInfoDto.toModel(): WireGuardServerInfoModel {
    return WireGuardServerInfoModel(
        wireGuardInterface = wireGuardInterface.toModel(),
        peer = peer.toModel()
    )
}

/**
 * Key material and endpoint are copied unchanged; nothing here parses or validates them.
 */
fun WireInterfaceDto.toModel(): WireInterfaceModel {
    return WireInterfaceModel(
        privateKey = privateKey,
        address = address,
        endpoint = endpoint
    )
}

fun WireGuardPeerDto.toModel(): WireGuardPeerModel {
    return WireGuardPeerModel(
        publicKey = publicKey,
        preSharedKey = preSharedKey,
        endpoint = endpoint,
        allowedIps = allowedIps
    )
}

/**
 * Returns null instead of a model when the cipher is unsupported, and ServersDto.toModel relies on
 * this through mapNotNull. Example: given entries with methods aes-256-gcm,
 * 2022-blake3-aes-128-gcm and AES-256-GCM, only the first two produce models. The third fails
 * because the membership test compares the exact string and upper case does not match.
 */
fun ShadowSocksVpnDto.toModel(): ShadowSocksVpnModel? {
    if (method !in supportedSSMethods) return null
    return ShadowSocksVpnModel(
        uid = uid,
        address = address,
        password = password,
        method = method,
        port = port,
        location = location,
        flag = flag,
        notRandomable = notRandomable,
        searchParams = searchParams ?: ""
    )
}

/**
 * type and link are copied as raw values; nothing here checks or parses the link.
 */
fun V2rayVpnDto.toModel(): V2rayVpnModel {
    return V2rayVpnModel(
        uid = uid,
        type = type,
        link = link,
        location = location,
        flag = flag,
        notRandomable = notRandomable,
        searchParams = searchParams ?: ""
    )
}

/**
 * faqs is read as non-null and mapped element by element, so an empty list yields an empty list.
 */
fun HelpDeskDto.toModel(): HelpDeskModel {
    return HelpDeskModel(
        enabled = enabled,
        faqType = faqType,
        faqs = faqs.map { it.toModel() },
        supportEmail = supportEmail
    )
}

fun FaqItemDto.toModel(): FaqItemModel {
    return FaqItemModel(
        question = question,
        answer = answer
    )
}

/**
 * Each protocol has a main list, read as non-null, and a streaming list that may be absent. An
 * absent streaming list becomes emptyList(), so callers never see null. Only the two Shadowsocks
 * lists use mapNotNull, and that is where servers with unsupported ciphers disappear; every other
 * list keeps its size. Example: shadowsocks with 4 entries, one using an unlisted method, becomes
 * 3 models, while a null shadowsocksStreaming becomes an empty list.
 */
fun ServersDto.toModel(): ServersModel {
    return ServersModel(
        cisco = cisco.map { it.toModel() },
        ciscoStreaming = ciscoStreaming?.map { it.toModel() } ?: emptyList(),
        openvpnUdpAndroid = openvpnUdpAndroid.map { it.toModel() },
        openvpnUdpAndroidStreaming = openvpnUdpAndroidStreaming?.map { it.toModel() } ?: emptyList(),
        openvpnTcpAndroid = openvpnTcpAndroid.map { it.toModel() },
        openvpnTcpAndroidStreaming = openvpnTcpAndroidStreaming?.map { it.toModel() } ?: emptyList(),
        openVpnConfigs = openVpnConfigs.map { it.toModel() },
        wireguard = wireguard.map { it.toModel() },
        wireguardStreaming = wireguardStreaming?.map { it.toModel() } ?: emptyList(),
        shadowsocks = shadowsocks.mapNotNull { it.toModel() },
        shadowsocksStreaming = shadowsocksStreaming?.mapNotNull { it.toModel() } ?: emptyList(),
        v2ray = v2ray.map { it.toModel() },
        v2rayStreaming = v2rayStreaming?.map { it.toModel() } ?: emptyList()
    )
}

/**
 * title1, title2 and button go through their own toModel mappers. image, videoUrl, date and
 * message are copied unchanged.
 */
fun ActivitiesDto.toModel(): ActivitiesModel {
    return ActivitiesModel(
        title1 = title1.toModel(),
        title2 = title2.toModel(),
        image = image,
        videoUrl = videoUrl,
        date = date,
        message = message,
        button = button.toModel()
    )
}

fun TextColorDto.toModel(): TextColorModel {
    return TextColorModel(
        text = text,
        color = color
    )
}

fun TextLinkDto.toModel(): TextLinkModel {
    return TextLinkModel(
        text = text,
        link = link
    )
}

/**
 * features and colors are passed through as whole values, with no per-element mapping.
 */
fun PackageAndroidDto.toModel(): PackageAndroidModel {
    return PackageAndroidModel(
        isBestSeller = isBestSeller,
        title = title,
        unit = unit,
        title3 = title3,
        price = price,
        monthlyPrice = monthlyPrice,
        currency = currency,
        buyLink = buyLink,
        purchaseBtnText = purchaseBtnText,
        features = features,
        colors = colors
    )
}

fun PremiumTextsDto.toModel(): PremiumTextsModel {
    return PremiumTextsModel(
        headTitle = headTitle,
        ctaTitle = ctaTitle,
        secondTitle = secondTitle,
        type = type,
        videoUrl = videoUrl,
        reasonsToBuy = reasonsToBuy
    )
}

fun BannerDto.toModel(): BannerModel {
    return BannerModel(
        show = show,
        bannerPath = bannerPath
    )
}

fun ModalDto.toModel(): ModalModel {
    return ModalModel(
        triggerEventName = triggerEventName,
        title = title,
        description = description,
        imageUrl = imageUrl,
        videoUrl = videoUrl,
        type = type
    )
}

/**
 * menu is mapped without a null guard, so the referral DTO must carry it.
 */
fun ReferralDto.toModel(): ReferralModel {
    return ReferralModel(
        menu = menu.toModel(),
        menuTitle = menuTitle,
        pageTitle = pageTitle,
        pageDescription = pageDescription,
        referText = referText
    )
}

fun ReferralMenuDto.toModel(): ReferralMenuModel {
    return ReferralMenuModel(
        title1 = title1,
        title2 = title2,
        code = code,
        message = message,
        referralText = referralText
    )
}

fun TrialBoxDto.toModel(): TrialBoxModel {
    return TrialBoxModel(
        show = show,
        message = message
    )
}

fun StatusTokenDto.toModel(): StatusTokenModel {
    return StatusTokenModel(
        status = status,
        token = token,
        message = message
    )
}

/**
 * Produces the same model type as StatusTokenDto.toModel, so both responses can be handled alike.
 * Only status is read from the DTO: token is set to an empty string and message to null.
 */
fun StatusDto.toModel(): StatusTokenModel {
    return StatusTokenModel(
        status = status,
        token = "",
        message = null
    )
}

fun StatusMessageDto.toModel(): StatusMessageModel {
    return StatusMessageModel(status = status, message = message)
}

fun ReferralValidateResponseDto.toModel(): ReferralValidateResponse {
    return ReferralValidateResponse(
        status = status,
        isCodeValid = isCodeValid,
        message = message
    )
}

/**
 * whatsapp and telegram are each optional and stay null when absent. textLines and prices pass
 * through unchanged.
 */
fun ResellerDto.toModel(): ResellerModel {
    return ResellerModel(
        textLines = textLines,
        prices = prices,
        whatsapp = whatsapp?.toModel(),
        telegram = telegram?.toModel()
    )
}

fun RestorePurchaseResponseDto.toModel(): RestorePurchaseResponseModel {
    return RestorePurchaseResponseModel(status = status, reloadSplash = reloadSplash)
}

/**
 * Reached from SplashDto.toModel through versionControl.android; force and optional are copied
 * unchanged.
 */
fun PlatformVersionDto.toModel(): AndroidVersionControlModel {
    return AndroidVersionControlModel(
        force = force,
        optional = optional
    )
}
