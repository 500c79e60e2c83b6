package com.evlerex.mobile.md.activity.replenish

import com.evlerex.mobile.md.activity.MdBaseActivity

// Placeholder on branch mdcheck only, so that HeaderWorkAdapterV2 compiles here; the replenish job
// (branch mdops) brings the real screen under this name and replaces this file.
class MdReplenishDetailActivity : MdBaseActivity()
