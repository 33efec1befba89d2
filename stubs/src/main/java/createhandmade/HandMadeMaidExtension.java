// Stand-in for create_hand_made's TLM extension: registers its own task with TLM when the mod is loaded.
package createhandmade;

import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.api.LittleMaidExtension;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import net.minecraftforge.fml.ModList;

@LittleMaidExtension
public class HandMadeMaidExtension implements ILittleMaid {
    @Override
    public void addMaidTask(TaskManager manager) {
        // The real extension ships inside create_hand_made, so it only exists when that mod is loaded.
        if (ModList.get().isLoaded(CreateHandMade.MOD_ID)) {
            manager.add(new HandMadeTask());
        }
    }
}
