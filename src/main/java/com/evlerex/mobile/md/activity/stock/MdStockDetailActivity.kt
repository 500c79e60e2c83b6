package com.evlerex.mobile.md.activity.stock

import com.evlerex.mobile.md.activity.MdBaseActivity

// Placeholder on branch mdcheck only, so that HeaderWorkAdapterV2 compiles here; the stock job
// (branch mdops) brings the real screen under this name and replaces this file.
class MdStockDetailActivity : MdBaseActivity()
