/*
 * Turns the user-ignite initialisation response and its screen configuration DTOs into domain
 * models through a tree of toModel extension functions. Each parent mapper calls the mapper of its
 * nested DTO. ScreensDto fans out to the intro, login, paywall and not-sure screen mappers, and
 * these descend to per-language button text. Localised content sits in en, ar and nl fields:
 * nested objects are mapped per language, while plain values are assigned directly. No mapper here
 * validates, defaults or filters a value. Adding a language means touching the DTO, the model and
 * every mapper that lists the three fields.
 */
package com.talrirel.android.data.mapper

import com.talrirel.android.data.remote.dto.AbTestingsDto
import com.talrirel.android.data.remote.dto.IntroButtonsDto
import com.talrirel.android.data.remote.dto.IntroButtonsTextDto
import com.talrirel.android.data.remote.dto.IntroScreenDto
import com.talrirel.android.data.remote.dto.IntroSlideDto
import com.talrirel.android.data.remote.dto.LanguageDto
import com.talrirel.android.data.remote.dto.LoginButtonsDto
import com.talrirel.android.data.remote.dto.LoginButtonsTextDto
import com.talrirel.android.data.remote.dto.LoginScreenDto
import com.talrirel.android.data.remote.dto.NotSureButtonsDto
import com.talrirel.android.data.remote.dto.NotSureButtonsTextDto
import com.talrirel.android.data.remote.dto.NotSureReasonsDto
import com.talrirel.android.data.remote.dto.NotSureScreenDto
import com.talrirel.android.data.remote.dto.NotSureTitleDto
import com.talrirel.android.data.remote.dto.PaywallButtonsDto
import com.talrirel.android.data.remote.dto.PaywallButtonsTextDto
import com.talrirel.android.data.remote.dto.PaywallPackagesDto
import com.talrirel.android.data.remote.dto.PaywallReasonsDto
import com.talrirel.android.data.remote.dto.PaywallScreenDto
import com.talrirel.android.data.remote.dto.PaywallTitleDto
import com.talrirel.android.data.remote.dto.ScreensDto
import com.talrirel.android.data.remote.dto.UserIgniteInitDto
import com.talrirel.android.domain.AbTestingsModel
import com.talrirel.android.domain.IntroButtonsModel
import com.talrirel.android.domain.IntroButtonsTextModel
import com.talrirel.android.domain.IntroScreenModel
import com.talrirel.android.domain.IntroSlideModel
import com.talrirel.android.domain.LanguageModel
import com.talrirel.android.domain.LoginButtonsModel
import com.talrirel.android.domain.LoginButtonsTextModel
import com.talrirel.android.domain.LoginScreenModel
import com.talrirel.android.domain.NotSureButtonsModel
import com.talrirel.android.domain.NotSureButtonsTextModel
import com.talrirel.android.domain.NotSureReasonsModel
import com.talrirel.android.domain.NotSureScreenModel
import com.talrirel.android.domain.NotSureTitleModel
import com.talrirel.android.domain.PaywallButtonsModel
import com.talrirel.android.domain.PaywallButtonsTextModel
import com.talrirel.android.domain.PaywallPackagesModel
import com.talrirel.android.domain.PaywallReasonsModel
import com.talrirel.android.domain.PaywallScreenModel
import com.talrirel.android.domain.PaywallTitleModel
import com.talrirel.android.domain.ScreensModel
import com.talrirel.android.domain.UserIgniteInitModel

/**
 * Status is assigned directly, and abTestings goes through AbTestingsDto.toModel.
 */
fun UserIgniteInitDto.toModel(): UserIgniteInitModel {
    return UserIgniteInitModel(
        status = status,
        abTestings = abTestings.toModel()
    )
}

fun LanguageDto.toModel(): LanguageModel {
    return LanguageModel(
        name = name,
        iso = iso
    )
}

/**
 * The three flags are assigned directly, so their types in AbTestingsModel must match those in the
 * DTO.
 */
fun AbTestingsDto.toModel(): AbTestingsModel {
    return AbTestingsModel(
        login = login,
        paywallScreen = paywallScreen,
        browserEnabled = browserEnabled
    )
}

/**
 * Each screen is mapped by its own mapper, and that mapper in turn maps its per-language parts.
 */
fun ScreensDto.toModel(): ScreensModel {
    return ScreensModel(
        intro = intro.toModel(),
        login = login.toModel(),
        paywall = paywall.toModel(),
        notSure = notSure.toModel()
    )
}

/**
 * Slides keep their order per language because map builds one IntroSlideModel per IntroSlideDto in
 * sequence. For example, two en slides and no ar slides give a two-item en list and an empty ar
 * list.
 */
fun IntroScreenDto.toModel(): IntroScreenModel {
    return IntroScreenModel(
        en = en.map { it.toModel() },
        ar = ar.map { it.toModel() },
        nl = nl.map { it.toModel() },
        buttons = buttons.toModel()
    )
}

fun IntroSlideDto.toModel(): IntroSlideModel {
    return IntroSlideModel(
        id = id,
        text = text,
        image = image
    )
}

/**
 * Each language's button text goes through IntroButtonsTextDto.toModel, so all three languages
 * share one text shape.
 */
fun IntroButtonsDto.toModel(): IntroButtonsModel {
    return IntroButtonsModel(
        en = en.toModel(),
        ar = ar.toModel(),
        nl = nl.toModel()
    )
}

fun IntroButtonsTextDto.toModel(): IntroButtonsTextModel {
    return IntroButtonsTextModel(
        continueText = continueText,
        skip = skip,
        next = next
    )
}

/**
 * The login screen carries only buttons, mapped per language.
 */
fun LoginScreenDto.toModel(): LoginScreenModel {
    return LoginScreenModel(
        buttons = buttons.toModel()
    )
}

fun LoginButtonsDto.toModel(): LoginButtonsModel {
    return LoginButtonsModel(
        en = en.toModel(),
        ar = ar.toModel(),
        nl = nl.toModel()
    )
}

fun LoginButtonsTextDto.toModel(): LoginButtonsTextModel {
    return LoginButtonsTextModel(
        loginWithEmail = loginWithEmail,
        loginWithGoogle = loginWithGoogle,
        loginWithApple = loginWithApple,
        continueAsGuest = continueAsGuest
    )
}

/**
 * image is assigned directly, and the other four parts each use their own mapper below.
 */
fun PaywallScreenDto.toModel(): PaywallScreenModel {
    return PaywallScreenModel(
        image = image,
        title = title.toModel(),
        reasons = reasons.toModel(),
        packages = packages.toModel(),
        buttons = buttons.toModel()
    )
}

/**
 * Unlike the buttons mappers, the title, reasons and packages mappers assign each language value
 * directly instead of mapping it, so the model fields must have the DTO's types.
 */
fun PaywallTitleDto.toModel(): PaywallTitleModel {
    return PaywallTitleModel(
        en = en,
        ar = ar,
        nl = nl
    )
}

fun PaywallReasonsDto.toModel(): PaywallReasonsModel {
    return PaywallReasonsModel(
        en = en,
        ar = ar,
        nl = nl
    )
}

fun PaywallPackagesDto.toModel(): PaywallPackagesModel {
    return PaywallPackagesModel(
        en = en,
        ar = ar,
        nl = nl
    )
}

/**
 * Uses the same per-language pattern as the intro and login buttons, with a different text shape.
 */
fun PaywallButtonsDto.toModel(): PaywallButtonsModel {
    return PaywallButtonsModel(
        en = en.toModel(),
        ar = ar.toModel(),
        nl = nl.toModel()
    )
}

/**
 * Each language has two texts: cta and skip.
 */
fun PaywallButtonsTextDto.toModel(): PaywallButtonsTextModel {
    return PaywallButtonsTextModel(
        cta = cta,
        skip = skip
    )
}

/**
 * The not-sure screen has no image, only title, reasons and buttons.
 */
fun NotSureScreenDto.toModel(): NotSureScreenModel {
    return NotSureScreenModel(
        title = title.toModel(),
        reasons = reasons.toModel(),
        buttons = buttons.toModel()
    )
}

/**
 * As with the paywall title, each language value is assigned as it is.
 */
fun NotSureTitleDto.toModel(): NotSureTitleModel {
    return NotSureTitleModel(
        en = en,
        ar = ar,
        nl = nl
    )
}

fun NotSureReasonsDto.toModel(): NotSureReasonsModel {
    return NotSureReasonsModel(
        en = en,
        ar = ar,
        nl = nl
    )
}

/**
 * Each language's text is mapped by NotSureButtonsTextDto.toModel.
 */
fun NotSureButtonsDto.toModel(): NotSureButtonsModel {
    return NotSureButtonsModel(
        en = en.toModel(),
        ar = ar.toModel(),
        nl = nl.toModel()
    )
}

/**
 * Each language has two texts: pay and trial.
 */
fun NotSureButtonsTextDto.toModel(): NotSureButtonsTextModel {
    return NotSureButtonsTextModel(
        pay = pay,
        trial = trial
    )
}
