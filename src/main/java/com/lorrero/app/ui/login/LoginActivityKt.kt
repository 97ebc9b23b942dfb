package com.lorrero.app.ui.login
