package com.evlerex.mobile.xd.model
