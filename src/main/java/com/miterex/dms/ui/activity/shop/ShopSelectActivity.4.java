package com.miterex.dms.ui.activity.shop;
import android.os.Bundle;
import com.miterex.dms.R;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.PurorderLine;
import com.miterex.dms.model.SpecialPromotionMater;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.adapt.base.ViewHolder;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the working selection for each order type in its own list; the refMaterielBuyNum methods
 * add, replace or remove entries so that each list follows the quantities entered on screen.
 */
public class ShopSelectActivity extends HzBaseActivity {

    public int txtTop = 1;
    private boolean isDg = true;

    private List<BasMaterielData> spList = new ArrayList<BasMaterielData>();
    private List<BasMaterielData> mSaleData = new ArrayList<BasMaterielData>();
    private List<DgOrderLine> dgList = new ArrayList<DgOrderLine>();
    private List<DgOrderLine> zkList = new ArrayList<DgOrderLine>();

    private List<PrebillLine> prebillList = new ArrayList<PrebillLine>();
    private List<SpecialPromotionMater> tjspList = new ArrayList<SpecialPromotionMater>();
    private List<PurorderLine> cgList = new ArrayList<PurorderLine>();

    /**
     * Totals only selected lines with a positive quantity from the active list. For example, 12.5
     * × 4 = 50.00 with a discount of 5.00 shows 45.00. With a null holder the sums are computed
     * but nothing is shown.
     */
    private void freshDgPrice(ViewHolder holder) {
        double allPrice = 0;
        double allDgPrice = 0;
        if (isDg) {
            for (DgOrderLine line : dgList) {
                if (line.isSelect == 1 && line.loc_buy > 0) {
                    allPrice = allPrice + line.UnitPrice * line.loc_buy;
                    allDgPrice = allDgPrice + line.allDgDiscount;
                }
            }
        } else {
            for (DgOrderLine line : zkList) {
                if (line.isSelect == 1 && line.loc_buy > 0) {
                    allPrice = allPrice + line.UnitPrice * line.loc_buy;
                    allDgPrice = allDgPrice + line.allDgDiscount;
                }
            }
        }
        if (holder != null) {
            holder.setText(R.id.tvAllPrice, "¥" + StrUtil.formatDoubleStr(allPrice, "#,##0.00"));
            holder.setText(R.id.tvYhPrice, "¥" + StrUtil.formatDoubleStr(allDgPrice, "#,##0.00"));
            holder.setText(R.id.tvTotalPrice, "¥" + StrUtil.formatDoubleStr(allPrice - allDgPrice, "#,##0.00"));
        }
    }

    /**
     * Entries match only when MaterID, OrderID, SalesCategoryID and OrderLineID are all equal.
     * Selected lines go to dgList or zkList according to isDg. Unselected lines only have their
     * own quantity changed.
     */
    public void refMaterielBuyNum(DgOrderLine oriData, int buyNum, boolean isAddNum) {
        int selIndex = -1;
        DgOrderLine curData = null;
        if (oriData.isSelect == 1) {
            if (isDg) {
                if (dgList.size() > 0) {
                    for (int i = 0; i < dgList.size(); i++) {
                        if (dgList.get(i).MaterID.equals(oriData.MaterID) && dgList.get(i).OrderID.equals(oriData.OrderID)
                                && oriData.SalesCategoryID == dgList.get(i).SalesCategoryID
                                && oriData.OrderLineID.equals(dgList.get(i).OrderLineID)) {
                            selIndex = i;
                            curData = dgList.get(i);
                            break;
                        }
                    }
                }
            } else {
                if (zkList.size() > 0) {
                    for (int i = 0; i < zkList.size(); i++) {
                        if (zkList.get(i).MaterID.equals(oriData.MaterID) && zkList.get(i).OrderID.equals(oriData.OrderID)
                                && oriData.SalesCategoryID == zkList.get(i).SalesCategoryID
                                && oriData.OrderLineID.equals(zkList.get(i).OrderLineID)) {
                            selIndex = i;
                            curData = zkList.get(i);
                            break;
                        }
                    }
                }
            }

            if (curData == null) {
                curData = oriData;
            } else {
                // The stored entry keeps its own fields but takes the attachment list from the
                // incoming row.
                curData.AttList = oriData.AttList;
            }

            if (isAddNum) {
                curData.loc_buy = StrUtil.nullToInt(curData.loc_buy) + buyNum;
            } else {
                curData.loc_buy = buyNum;
            }

            // A quantity of zero or less is clamped to 0 and removes the entry. A new line at zero
            // is never added.
            if (curData.loc_buy <= 0) {
                curData.loc_buy = 0;
                if (isDg && selIndex >= 0) {
                    dgList.remove(selIndex);
                } else if (!isDg && selIndex >= 0) {
                    zkList.remove(selIndex);
                }
            } else {
                if (isDg) {
                    if (selIndex >= 0) {
                        dgList.set(selIndex, curData);
                    } else {
                        dgList.add(curData);
                    }
                } else {
                    if (selIndex >= 0) {
                        zkList.set(selIndex, curData);
                    } else {
                        zkList.add(curData);
                    }
                }
            }
            // Copies the stored quantity back so the caller's row shows the same value as the
            // list.
            oriData.loc_buy = curData.loc_buy;

            if (curData.UnitType == 1) {
                // Discount is prorated over the ordered quantity and rounded to two places. For
                // example, Discount 30, OrderQTY 10 and loc_buy 4 give 12.00. It is computed after
                // the list update, so a removed line ends at 0.00.
                curData.allDgDiscount = StrUtil.formatDouble(curData.Discount * curData.loc_buy / curData.OrderQTY, "0.00");
            } else {
                curData.allDgDiscount = StrUtil.formatDouble(curData.Discount * curData.loc_buy / curData.OrderQTY, "0.00");
            }
        } else {
            if (isAddNum) {
                oriData.loc_buy = StrUtil.nullToInt(oriData.loc_buy) + buyNum;
            } else {
                oriData.loc_buy = buyNum;
            }

            if (oriData.loc_buy <= 0) {
                oriData.loc_buy = 0;
            }

            if (oriData.UnitType == 1) {
                oriData.allDgDiscount = StrUtil.formatDouble(oriData.Discount * oriData.loc_buy / oriData.OrderQTY, "0.00");
            } else {
                oriData.allDgDiscount = StrUtil.formatDouble(oriData.Discount * oriData.loc_buy / oriData.OrderQTY, "0.00");
            }
        }
    }

    /**
     * Same flow as the order-line variant, but matching uses isSameMater and only cgList is used.
     * jsDiscount runs after the quantity is final.
     */
    public void refMaterielBuyNum(PurorderLine oriData, int buyNum, boolean isAddNum) {
        int selIndex = -1;
        PurorderLine curData = null;
        if (oriData.isSelect == 1) {
            if (cgList.size() > 0) {
                for (int i = 0; i < cgList.size(); i++) {
                    if (oriData.isSameMater(cgList.get(i))) {
                        selIndex = i;
                        curData = cgList.get(i);
                        break;
                    }
                }
            }

            if (curData == null) {
                curData = oriData;
            } else {
                curData.AttList = oriData.AttList;
            }

            if (isAddNum) {
                curData.loc_buy = StrUtil.nullToInt(curData.loc_buy) + buyNum;
            } else {
                curData.loc_buy = buyNum;
            }

            if (curData.loc_buy <= 0) {
                curData.loc_buy = 0;
                if (selIndex >= 0) {
                    cgList.remove(selIndex);
                }
            } else {
                if (selIndex >= 0) {
                    cgList.set(selIndex, curData);
                } else {
                    cgList.add(curData);
                }
            }
            oriData.loc_buy = curData.loc_buy;
            curData.jsDiscount();
        } else {
            if (isAddNum) {
                oriData.loc_buy = StrUtil.nullToInt(oriData.loc_buy) + buyNum;
            } else {
                oriData.loc_buy = buyNum;
            }

            if (oriData.loc_buy <= 0) {
                oriData.loc_buy = 0;
            }

            oriData.jsDiscount();
        }
    }

    /**
     * The discount total stays 0, so the shown total equals the gross amount.
     */
    private void freshPrebillPrice(ViewHolder holder) {
        double allPrice = 0;
        double allDgPrice = 0;

        for (PrebillLine line : prebillList) {
            if (line.isSelect == 1 && line.loc_buy > 0) {
                allPrice = allPrice + line.UnitPrice * line.loc_buy;
                allDgPrice = allDgPrice + 0;
            }
        }

        if (holder != null) {
            holder.setText(R.id.tvAllPrice, "¥" + StrUtil.formatDoubleStr(allPrice, "#,##0.00"));
            holder.setText(R.id.tvYhPrice, "¥" + StrUtil.formatDoubleStr(allDgPrice, "#,##0.00"));
            holder.setText(R.id.tvTotalPrice, "¥" + StrUtil.formatDoubleStr(allPrice - allDgPrice, "#,##0.00"));
        }
    }

    /**
     * Matches on materid and prebillID. Unlike the other variants, the attachment list of an
     * existing entry is not replaced.
     */
    public void refMaterielBuyNumByPrebill(PrebillLine oriData, int buyNum, boolean isAddNum) {
        int selIndex = -1;
        PrebillLine curData = null;
        if (oriData.isSelect == 1) {
            if (prebillList.size() > 0) {
                for (int i = 0; i < prebillList.size(); i++) {
                    if (prebillList.get(i).materid.equals(oriData.materid)
                            && prebillList.get(i).prebillID.equals(oriData.prebillID)) {
                        selIndex = i;
                        curData = prebillList.get(i);
                        break;
                    }
                }
            }

            if (curData == null) {
                curData = oriData;
            }

            if (isAddNum) {
                curData.loc_buy = StrUtil.nullToInt(curData.loc_buy) + buyNum;
            } else {
                curData.loc_buy = buyNum;
            }

            if (curData.loc_buy <= 0) {
                curData.loc_buy = 0;
                if (selIndex >= 0) {
                    prebillList.remove(selIndex);
                }
            } else {
                if (selIndex >= 0) {
                    prebillList.set(selIndex, curData);
                } else {
                    prebillList.add(curData);
                }
            }
            oriData.loc_buy = curData.loc_buy;
        } else {
            if (isAddNum) {
                oriData.loc_buy = StrUtil.nullToInt(oriData.loc_buy) + buyNum;
            } else {
                oriData.loc_buy = buyNum;
            }

            if (oriData.loc_buy <= 0) {
                oriData.loc_buy = 0;
            }
        }
    }

    /**
     * Matches on MaterID alone, with no isSelect check. The price is settled on oriData before
     * merging, because an existing entry takes its yhPrice from oriData.
     */
    public void refMaterielBuyNum(BasMaterielData oriData, int buyNum, boolean isAddNum) {
        int selIndex = -1;
        BasMaterielData curData = null;
        if (spList.size() > 0) {
            for (int i = 0; i < spList.size(); i++) {
                if (spList.get(i).MaterID.equals(oriData.MaterID)) {
                    selIndex = i;
                    curData = spList.get(i);
                    break;
                }
            }
        }

        // The price is reset only when the line is not edited or has no price yet. For txtTop 103
        // or 301 the line becomes a plan order and always gets the list price. Otherwise a
        // modified price is kept.
        if (!oriData.isEditMater || oriData.yhPrice == null) {
            if (txtTop == 103 || txtTop == 301) {// 选择预发
                oriData.IsPLANOrder = 1;
                if (oriData.isSmall == 1) {
                    oriData.yhPrice = oriData.SmallPrice;
                } else {
                    oriData.yhPrice = oriData.SalePrice;
                }

            } else {
                if (oriData.isSmall == 1) {
                    oriData.yhPrice = oriData.isModify ? oriData.yhPrice : oriData.SmallPrice;
                } else {
                    oriData.yhPrice = oriData.isModify ? oriData.yhPrice : oriData.SalePrice;
                }
            }
        }
        if (curData == null) {
            curData = oriData;
        } else {
            curData.isEditMater = oriData.isEditMater;
            curData.yhPrice = oriData.yhPrice;

            curData.AttList = oriData.AttList;
        }
        if (isAddNum) {
            curData.loc_buy = StrUtil.nullToInt(curData.loc_buy) + buyNum;
        } else {
            curData.loc_buy = buyNum;
        }
        // oriData takes the quantity before the clamp to zero further down.
        oriData.loc_buy = curData.loc_buy;
        // Any non-positive quantity clears the modify and plan-order flags on both objects, so the
        // IsPLANOrder test at the removal step is always 0 on this path.
        if (oriData.loc_buy <= 0) {
            oriData.initModifyFlag(false);
            oriData.IsPLANOrder = 0;
            curData.IsPLANOrder = 0;
        }
        curData.isModify = oriData.isModify;

        // Plan-order discount is quantity times the per-unit discount, rounded to two places. For
        // example, 3 × 1.5 gives 4.50. The unit size is read from oriData, not from the stored
        // entry.
        if (curData.IsPLANOrder == 1) {
            if (oriData.isSmall == 1) {
                // 根据预发折扣价格小单位
                curData.allDgDiscount = StrUtil.formatDouble(curData.loc_buy * curData.smalDgDiscount, "0.00");
            } else {
                // 根据预发折扣价格
                curData.allDgDiscount = StrUtil.formatDouble(curData.loc_buy * curData.basDgDiscount, "0.00");
            }
        }
        // Runs after quantity and discount are set and before removal, so it sees the new
        // quantity, including zero or below.
        if (txtTop == 101 || txtTop == 102) {//抵充
            refOrderSalesDiscount(curData);
        }
        if (curData.loc_buy <= 0) {
            curData.loc_buy = 0;
            if (curData.IsPLANOrder == 0) {// 不是预发单的才移除
                if (selIndex >= 0) {
                    spList.remove(selIndex);
                }
            }
            //  移除抵充单里面的记录
            if (mSaleData.size()>0){
                // Scans from the end and removes only the last entry whose PMaterID equals this
                // MaterID.
                for (int i=mSaleData.size()-1;i>-1;i--){
                    if (mSaleData.get(i).PMaterID.equals(curData.MaterID)){
                        mSaleData.remove(i);
                        break;
                    }
                }
            }

        } else {
            if (selIndex >= 0) {
                spList.set(selIndex, curData);
            } else {
                spList.add(curData);
            }
        }

        // Logs every entry after each change.
        for (int i = 0; i < spList.size(); i++) {
            UtilMenTen.testLog("spList==" + spList.get(i).MaterName + "=yhPrice==" + spList.get(i).yhPrice + "=saleprice==" + spList.get(i).SalePrice);
        }
    }

    /**
     * Same flow as the material variant without the txtTop plan-order rules. Entries are removed
     * at zero only when IsPLANOrder is 0, which the reset above guarantees on that path.
     */
    public void refMaterielBuyNumByTjsp(SpecialPromotionMater oriData, int buyNum, boolean isAddNum) {
        int selIndex = -1;
        SpecialPromotionMater curData = null;
        if (tjspList.size() > 0) {
            for (int i = 0; i < tjspList.size(); i++) {
                if (tjspList.get(i).isSameMater(oriData)) {
                    selIndex = i;
                    curData = tjspList.get(i);
                    break;
                }
            }
        }
        if (!oriData.isEditMater || oriData.yhPrice == null) {
            if (oriData.isSmall == 1) {
                oriData.yhPrice = oriData.isModify ? oriData.yhPrice : oriData.SmallPrice;
            } else {
                oriData.yhPrice = oriData.isModify ? oriData.yhPrice : oriData.SalePrice;
            }
        }
        if (curData == null) {
            curData = oriData;
        } else {
            curData.isEditMater = oriData.isEditMater;
            curData.yhPrice = oriData.yhPrice;
            curData.AttList = oriData.AttList;
        }
        if (isAddNum) {
            curData.loc_buy = StrUtil.nullToInt(curData.loc_buy) + buyNum;
        } else {
            curData.loc_buy = buyNum;
        }
        oriData.loc_buy = curData.loc_buy;
        if (oriData.loc_buy <= 0) {
            oriData.initModifyFlag(false);
            oriData.IsPLANOrder = 0;
            curData.IsPLANOrder = 0;
        }
        curData.isModify = oriData.isModify;
        if (curData.loc_buy <= 0) {
            curData.loc_buy = 0;
            if (curData.IsPLANOrder == 0) {// 不是预发单的才移除
                if (selIndex >= 0) {
                    tjspList.remove(selIndex);
                }
            }
        } else {
            if (selIndex >= 0) {
                tjspList.set(selIndex, curData);
            } else {
                tjspList.add(curData);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择商品");
    }

}
