/*
 * Holds one content lambda per destination, each shaped as an AnimatedContentScope receiver taking
 * a NavBackStackEntry, the form navigation-compose destinations expect. Most lambdas ignore the
 * entry and call a screen, some passing a view model from viewModel(), which is scoped to the
 * current back stack entry. Only ticketDetail reads the entry, decoding its typed route for the
 * view model and title.
 */
package com.talrirel.android.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import com.talrirel.android.screens.intro.IntroScreen
import com.talrirel.android.screens.language.LanguageScreen
import com.talrirel.android.screens.menu.MenuScreen
import com.talrirel.android.screens.notifications.NotificationsScreen
import com.talrirel.android.screens.notifications.NotificationsViewModel
import com.talrirel.android.screens.reseller.ResellerScreen
import com.talrirel.android.screens.reward.RewardScreen
import com.talrirel.android.screens.servers.ServersScreen
import com.talrirel.android.screens.splash.SplashScreen
import com.talrirel.android.screens.splash.SplashViewModel
import com.talrirel.android.screens.support.newTicket.NewTicketScreen
import com.talrirel.android.screens.support.newTicket.NewTicketViewModel
import com.talrirel.android.screens.support.ticketDetail.TicketDetailScreen
import com.talrirel.android.screens.support.ticketDetail.TicketDetailViewModel
import com.talrirel.android.screens.support.ticketsList.TicketsListScreen
import com.talrirel.android.screens.support.ticketsList.TicketsListViewModel
import com.talrirel.android.screens.test.TestConfigScreen

/**
 * Because this is an object, each lambda is created once and the same instance is reused wherever
 * a field is read.
 */
object ComposableSingletonsMenaNavHost {
  /**
   * The entry parameter is unused; the view model lives as long as the owning entry stays on the
   * back stack.
   */
  internal val splash: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { it: NavBackStackEntry ->
    SplashScreen(viewModel<SplashViewModel>())
  }

  internal val intro: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { it: NavBackStackEntry ->
    IntroScreen()
  }

  internal val testConfig: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { it: NavBackStackEntry ->
    TestConfigScreen()
  }

  internal val ticketsList: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { it: NavBackStackEntry ->
    TicketsListScreen(viewModel<TicketsListViewModel>())
  }

  internal val newTicket: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { it: NavBackStackEntry ->
    NewTicketScreen(viewModel<NewTicketViewModel>())
  }

  /**
   * toRoute decodes the entry's arguments into MenaScreens.TicketDetail, so this lambda belongs
   * only with the destination declared by that route type.
   */
  internal val ticketDetail: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { backStackEntry: NavBackStackEntry ->
    val detail: MenaScreens.TicketDetail = backStackEntry.toRoute()
    // The view model is built from the ticket id carried by the route
    val viewModel: TicketDetailViewModel = viewModel {
      // This initializer runs only when the entry has no TicketDetailViewModel yet; later
      // recompositions get the cached instance, so the id is fixed at first creation.
      TicketDetailViewModel(detail.id)
    }
    TicketDetailScreen(viewModel, detail.title)
  }

  /**
   * As with splash and the ticket lists, the view model is built by the default factory, keyed by
   * its class.
   */
  internal val notifications: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { it: NavBackStackEntry ->
    NotificationsScreen(viewModel<NotificationsViewModel>())
  }

  internal val reseller: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { it: NavBackStackEntry ->
    ResellerScreen()
  }

  internal val menu: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { it: NavBackStackEntry ->
    MenuScreen()
  }

  /**
   * Servers, language and reward pass nothing into their screens, leaving the entry and scope
   * unused.
   */
  internal val servers: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { it: NavBackStackEntry ->
    ServersScreen()
  }

  internal val language: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { it: NavBackStackEntry ->
    LanguageScreen()
  }

  internal val reward: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { it: NavBackStackEntry ->
    RewardScreen()
  }
}
